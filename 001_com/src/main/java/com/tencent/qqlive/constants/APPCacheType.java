package com.tencent.qqlive.constants;

/**
 * Kind of data a request caches; each kind has its own cache folder.
 */
public enum APPCacheType {
    CGI,
    IMAGES,
    SPLASH,
    SEARCH,
    PLAY_HISTORY,
}
