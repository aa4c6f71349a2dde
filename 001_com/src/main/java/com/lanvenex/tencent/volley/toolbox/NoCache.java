/*
 * A Cache that keeps nothing: every read misses, and every write, invalidation and clear is
 * dropped.
 */
package com.lanvenex.tencent.volley.toolbox;

import com.lanvenex.tencent.volley.Cache;
import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlive.constants.APPCacheType;

/**
 * 不使用缓存的Cache实现
 */
public class NoCache implements Cache {
    @Override
    public void initialize() {

    }

    @Override
    public void setCacheType(APPCacheType type) {

    }

    /**
     * Each public Request method maps to the request's cache key and delegates to one of these
     * private no-op helpers, so get always yields null.
     */
    private Entry get(String key) {
        return null;
    }

    @Override
    public long getTotalSize() {
        // Reported as zero because no entry is ever stored.
        return 0;
    }

    private void put(String key, Entry entry) {

    }

    private void invalidate(String key, boolean fullExpire) {

    }

    private void remove(String key) {

    }

    @Override
    public void clear() {

    }

    /**
     * Always returns null, nothing is cached.
     *
     * @param request The request to identify the cache entry.
     */
    @Override
    public <T> Entry get(Request<T> request) {
        return get(request.getCacheKey());
    }

    @Override
    public <T> void put(Request<T> request, Entry entry) {
        put(request.getCacheKey(), entry);
    }

    @Override
    public <T> void invalidate(Request<T> request, boolean fullExpire) {
        invalidate(request.getCacheKey(), fullExpire);
    }

    @Override
    public <T> void remove(Request<T> request) {
        remove(request.getCacheKey());
    }
}
