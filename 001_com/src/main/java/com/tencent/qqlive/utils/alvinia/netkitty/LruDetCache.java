/*
 * DetCache backed by an LruCache2 that initialize creates with 64 as its size argument. Every
 * method is synchronized, so the cache and network dispatcher threads can share one instance.
 */
package com.tencent.qqlive.utils.alvinia.netkitty;

import cache.LruCache2;

public class LruDetCache implements DetCache {
    private LruCache2<String, CacheEntry> cache;

    public LruDetCache() {

    }

    @Override
    public synchronized void put(String key, CacheEntry entry) {
        // Before initialize, or after clear, the map is null: put and remove do nothing and get
        // reports a miss.
        if (cache != null) {
            cache.put(key, entry);
        }
    }

    public synchronized void clear() {
        this.cache = null;
    }

    @Override
    public synchronized CacheEntry get(String key) {
        CacheEntry entry = null;
        if (cache != null) {
            entry = cache.get(key);
        }

        return entry;
    }

    @Override
    public synchronized void initialize() {
        // Replaces any earlier map, so calling initialize again drops every cached entry.
        this.clear();
        this.cache = new LruCache2<String, CacheEntry>(64);
    }

    @Override
    public synchronized void remove(String key) {
        if (cache != null) {
            cache.remove(key);
        }
    }
}
