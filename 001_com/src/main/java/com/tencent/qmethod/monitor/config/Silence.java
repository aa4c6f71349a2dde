package com.tencent.qmethod.monitor.config;

/**
 * How long after a page is entered calls of a sensitive API count as silent (made without the
 * user asking).
 */
public enum Silence {
    FIVE_SECOND(5 * 1000L);

    public final long durationMillis;

    Silence(long durationMillis) {
        this.durationMillis = durationMillis;
    }
}
