/*
 * LRU map whose get and put lock the instance; the access-ordered LinkedHashMap drops its eldest
 * entry once a put takes it past size.
 */
package app.book.base.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most size entries in memory; when full, the least recently used one is dropped.
 */
public class MemoryCache<K, V> {

	public final LinkedHashMap<K, V> map;

	public MemoryCache(final int size) {
		// The true flag orders entries by access, so get also marks an entry as recent; for
		// example with size 2, putting a and b, getting a, then putting c drops b.
		map = new LinkedHashMap<K, V>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > size;
			}
		};
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized void put(K key, V value) {
		map.put(key, value);
	}
}
