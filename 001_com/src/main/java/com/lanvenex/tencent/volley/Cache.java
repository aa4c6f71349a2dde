package com.lanvenex.tencent.volley;

import com.tencent.qqlive.constants.APPCacheType;

import java.util.Collections;
import java.util.Map;

/**
 * A cache of responses keyed by the request's cache key.
 */
public interface Cache {

    /**
     * Prepares the cache (it may read its index from disk); called once before use.
     */
    void initialize();

    void setCacheType(APPCacheType type);

    long getTotalSize();

    void clear();

    /**
     * The entry for the request, or null on a miss.
     */
    <T> Entry get(Request<T> request);

    <T> void put(Request<T> request, Entry entry);

    /**
     * Makes the entry stale (soft); with fullExpire it also expires it.
     */
    <T> void invalidate(Request<T> request, boolean fullExpire);

    <T> void remove(Request<T> request);

    /**
     * A cached response: its body, headers and the times until it expires (ttl) and until it
     * should be refreshed (softTtl), both in milliseconds since the epoch.
     */
    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return softTtl < System.currentTimeMillis();
        }
    }
}
