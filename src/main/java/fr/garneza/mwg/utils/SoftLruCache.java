/*
 * Holds values through soft references with least-recently-used eviction done by LruMap, which
 * reads maxSize here. get and put lock on the cache; a hit can still return null once the garbage
 * collector has reclaimed the value, so callers rebuild it.
 */
package fr.garneza.mwg.utils;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class SoftLruCache {

	private int size = 0;
	private LinkedHashMap map;
	int maxSize;

	public SoftLruCache(int size) {
		// A size below 1 means 1000 entries; the initial capacity still comes from the requested
		// size, e.g. 8 gives 6.
		maxSize = size < 1 ? 1000 : size;
		// initial capacity is three quarters of the requested size
		map = new LruMap(this, (int) (size * 0.75), (float) 0.75, true);
	}

	public void clear() {
		map.clear();
	}

	public Object get(Object key) {
		if (key == null) {
			return null;
		}
		SoftReference ref;
		synchronized (this) {
			ref = (SoftReference) map.get(key);
			if (ref == null) {
				map.remove(key);
				--size;
				return null;
			}
		}
		return ref.get();
	}

	public void put(Object key, Object value) {
		if (key == null)
			return;
		if (value == null)
			return;
		synchronized (this) {
			// Putting an existing key replaces its reference and marks it most recently used.
			map.put(key, new SoftReference(value));
			++size;
		}
	}

	/**
	 * Returns the values that are still referenced by the cache.
	 */
	public Collection snapshot() {
		List snap = new LinkedList();
		synchronized (this) {
			for (Object o : map.values()) {
				SoftReference ref;
				ref = (SoftReference) o;
				if (ref != null && ref.get() != null) {
					snap.add(ref.get());
				}
			}
		}
		return snap;
	}

}
