package com.tencent.qqlivetv.model.danmaku.utils;

import android.os.SystemClock;

/**
 * The playback time the danmaku follow: synced to the player's position (ms) and running on from
 * there with the clock.
 */
public class TVTimer {
    private static final TVTimer INSTANCE = new TVTimer();

    private long syncedTime;
    private long syncedAt = SystemClock.elapsedRealtime();

    public static TVTimer getInstance() {
        return INSTANCE;
    }

    public synchronized void syncTime(long time) {
        syncedTime = time;
        syncedAt = SystemClock.elapsedRealtime();
    }

    public synchronized long getTime() {
        return syncedTime + (SystemClock.elapsedRealtime() - syncedAt);
    }
}
