package fr.garneza.mwg.anagram2;

/**
 * Callback for an operation result.
 */
public interface ResultCallback {

    /**
     * Run callback when result is available.
     *
     * @param result the operation result.
     */
    void onResult(Object result);

}
