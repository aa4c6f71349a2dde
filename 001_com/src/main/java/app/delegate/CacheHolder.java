/*
 * Static entry point for DNS cache access, backed by one replaceable delegate.
 */
package app.delegate;

import java.util.List;

import dnscache.DnsCacheEntry;

/**
 * 将缓存操作转发给已设置的 {@link CacheDelegate}，未设置时不做任何事。
 */
public class CacheHolder {

    private static CacheDelegate cacheDelegate;

    public static List<DnsCacheEntry> query(boolean ipv6Priority, String host) {
        // The field is read once into a local, so the null check and the call use the same
        // delegate even if setDelegate runs in between.
        CacheDelegate delegate = cacheDelegate;
        if (delegate != null) {
            return delegate.query(ipv6Priority, host);
        }
        return null;
    }

    public static void put(DnsCacheEntry cacheEntry) {
        CacheDelegate delegate = cacheDelegate;
        if (delegate != null) {
            delegate.put(cacheEntry);
        }
    }

    public static void evict(String host) {
        CacheDelegate delegate = cacheDelegate;
        if (delegate != null) {
            delegate.remove(host);
        }
    }

    public static void setDelegate(CacheDelegate cacheDelegate) {
        CacheHolder.cacheDelegate = cacheDelegate;
    }
}
