package com.tencent.qqlivetv.recycler.utils;

import java.util.LinkedHashMap;

/**
 * The linked hash map of the recycler caches; with accessOrder set, iteration runs from the least
 * recently used entry, so the first entry is the one to evict.
 */
public class PLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

    public PLinkedHashMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }
}
