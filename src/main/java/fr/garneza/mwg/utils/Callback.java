package fr.garneza.mwg.utils;

/**
 * Receives a single result of type T.
 */
public interface Callback<T> {

	void onResult(T result);

}
