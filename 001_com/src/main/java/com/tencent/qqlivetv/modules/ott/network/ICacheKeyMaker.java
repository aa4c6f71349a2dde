/*
 * Maps a raw request URL to the string used as a cache key.
 */
package com.tencent.qqlivetv.modules.ott.network;

public interface ICacheKeyMaker {
    String makeCacheKey(String rawUrl);
}
