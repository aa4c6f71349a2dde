package com.tencent.ads.common.dataservice.lives;

/**
 * How a live (ad) request uses the response cache.
 */
public enum CacheType {
    DISABLED,
    CACHE_FIRST,
    HTTP_FIRST,
    CACHE_ONLY,
    CGI,
    IMAGES,
    SPLASH
}
