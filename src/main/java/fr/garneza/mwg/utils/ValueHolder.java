package fr.garneza.mwg.utils;

/**
 * Mutable holder for one untyped value, null until set.
 */
public class ValueHolder {

	private Object value;

	public Object getValue() {
		return this.value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
