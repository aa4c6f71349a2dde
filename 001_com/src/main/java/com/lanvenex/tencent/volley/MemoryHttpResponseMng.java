/*
 * Process-wide store of parsed responses keyed by cache key. Reading a response removes it, so
 * each stored response can be taken out only once. Every method is synchronized, so callers on
 * different threads can add, take and remove entries.
 */
package com.lanvenex.tencent.volley;

import android.text.TextUtils;

import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.util.HashMap;
import java.util.Map;

public class MemoryHttpResponseMng {
    private static MemoryHttpResponseMng sInstance;
    private Map<String, Response<?>> mHttpCacheMap;

    private MemoryHttpResponseMng() {
        mHttpCacheMap = new HashMap<>();
    }

    public synchronized static MemoryHttpResponseMng getInstance() {
        if (sInstance == null) {
            sInstance = new MemoryHttpResponseMng();
        }
        return sInstance;
    }

    public synchronized void addMemoryResponse(String cacheKey, Response<?> response) {
        // Null or empty keys are ignored, and a repeated key replaces the earlier response.
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        mHttpCacheMap.put(cacheKey, response);
    }

    public synchronized Response<?> getMemoryResponse(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }

        // The entry is removed as it is read, so a second call with the same key returns null.
        return mHttpCacheMap.remove(cacheKey);
    }

    public synchronized void removeMemoryResponse(String cacheKey) {
        Response<?> response = getMemoryResponse(cacheKey);
        if (response != null && response.cacheEntry != null) {
            TvNetworkLog.i("NetWork", "MemoryHttpResponseMng removeMemoryResponse key=" + cacheKey);
        }
    }
}
