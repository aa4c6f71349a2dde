package com.tencent.qqlivetv.modules.ott.network;

import com.lanvenex.tencent.volley.Cache;
import com.lanvenex.tencent.volley.toolbox.HttpHeaderParser;

/**
 * Reads the cache headers of a TV response through volley's HttpHeaderParser.
 */
class TVHttpHeaderParser {
    /**
     * Returns null when the response may not be cached.
     */
    public static TVCacheEntry parseCacheHeaders(TVNetworkResponse response) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(ResponseConverter.toNetworkResponse(response));
        if (entry == null) {
            return null;
        }
        TVCacheEntry cacheEntry = new TVCacheEntry();
        cacheEntry.data = entry.data;
        cacheEntry.etag = entry.etag;
        cacheEntry.responseHeaders = entry.responseHeaders;
        cacheEntry.serverDate = entry.serverDate;
        cacheEntry.softTtl = entry.softTtl;
        cacheEntry.ttl = entry.ttl;
        return cacheEntry;
    }
}
