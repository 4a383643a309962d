package fr.garneza.mwg.utils;

/**
 * Mutable holder for one value, null until set.
 */
public class ValueHolder<T> {

	private T value;

	public T getValue() {
		return this.value;
	}

	public void setValue(T value) {
		this.value = value;
	}

}
