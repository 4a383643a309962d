package fr.garneza.mwg.utils;

/**
 * Receives a single untyped result, and the caller casts it.
 */
public interface Callback {

	void onResult(Object result);

}
