package com.tencent.qmethod.monitor.config;

/**
 * How long a stored API result stays valid.
 */
public enum CacheTime {
    ONE_DAY(24 * 60 * 60 * 1000L);

    public final long durationMillis;

    CacheTime(long durationMillis) {
        this.durationMillis = durationMillis;
    }
}
