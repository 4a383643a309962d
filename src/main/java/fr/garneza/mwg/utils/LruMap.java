package fr.garneza.mwg.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * With access order on, as SoftLruCache builds it, each insertion drops the least recently used
 * entry once the size passes the owner's current maxSize.
 */
class LruMap extends LinkedHashMap {

	final SoftLruCache owner;

	LruMap(SoftLruCache owner, int initialSize, float loadFactor, boolean accesOrder) {
		super(initialSize, loadFactor, accesOrder);
		this.owner = owner;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry p) {
		return size() > owner.maxSize;
	}

}
