/*
 * Adapts the static CacheHolder to the CacheDelegate interface, so code that takes a delegate
 * instance reaches whatever delegate CacheHolder currently holds; remove maps to evict.
 */
package app.delegate;

import java.util.List;

import dnscache.DnsCacheEntry;

public class CacheProxy implements CacheDelegate {
    @Override
    public void put(DnsCacheEntry cacheEntry) {
        CacheHolder.put(cacheEntry);
    }

    @Override
    public List<DnsCacheEntry> query(boolean ipv6Priority, String host) {
        return CacheHolder.query(ipv6Priority, host);
    }

    @Override
    public void remove(String host) {
        CacheHolder.evict(host);
    }
}
