package com.tencent.qqlivetv.uikit.lifecycle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Observers by key, in the order they were put. A key already present keeps its value. The
 * iterators walk a copy, so the map may change while they run.
 */
public class ObserverMap<K, V> {
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>();

    /**
     * Puts the value unless the key is present.
     *
     * @return the value already held for the key, or null when the value was put
     */
    public V put(K key, V value) {
        V previous = map.get(key);
        if (previous != null) {
            return previous;
        }
        map.put(key, value);
        return null;
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public boolean contains(K key) {
        return map.containsKey(key);
    }

    public V get(K key) {
        return map.get(key);
    }

    public int size() {
        return map.size();
    }

    public Iterator<Map.Entry<K, V>> iterator() {
        return snapshot().iterator();
    }

    /**
     * Walks the entries from the last put to the first.
     */
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        List<Map.Entry<K, V>> entries = snapshot();
        java.util.Collections.reverse(entries);
        return entries.iterator();
    }

    private List<Map.Entry<K, V>> snapshot() {
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.size());
        for (Map.Entry<K, V> e : map.entrySet()) {
            entries.add(new AbstractMap.SimpleImmutableEntry<>(e.getKey(), e.getValue()));
        }
        return entries;
    }
}
