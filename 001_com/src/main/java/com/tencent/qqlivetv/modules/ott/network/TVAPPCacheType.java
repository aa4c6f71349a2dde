package com.tencent.qqlivetv.modules.ott.network;

/**
 * Kind of data a request caches; each kind has its own cache folder (see AppFilePaths).
 */
public enum TVAPPCacheType {
    CGI,
    IMAGES,
    SPLASH,
    SEARCH,
    PLAY_HISTORY,
}
