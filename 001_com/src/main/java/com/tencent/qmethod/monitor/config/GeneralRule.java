package com.tencent.qmethod.monitor.config;

/**
 * What a sensitive API may do with the app in the background and in the foreground: ban (default
 * value only), cache only, cache, storage (cached across runs) or normal (the system call).
 */
public enum GeneralRule {
    BACK_BAN_AND_FRONT_BAN,
    BACK_BAN_AND_FRONT_NORMAL,
    BACK_BAN_AND_FRONT_CACHE,
    BACK_BAN_AND_FRONT_STORAGE,
    BACK_CACHE_AND_FRONT_CACHE,
    BACK_CACHE_AND_FRONT_NORMAL,
    BACK_CACHE_ONLY_AND_FRONT_NORMAL,
    BACK_CACHE_ONLY_AND_FRONT_CACHE,
    BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY,
    BACK_CACHE_ONLY_AND_FRONT_STORAGE,
    BACK_STORAGE_AND_FRONT_STORAGE,
    BACK_NORMAL_AND_FRONT_NORMAL
}
