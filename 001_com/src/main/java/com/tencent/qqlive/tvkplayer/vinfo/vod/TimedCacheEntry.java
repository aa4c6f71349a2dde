/*
 * Pairs a cached entity with the RenbeLixManager time at construction, which callers treat as
 * milliseconds when judging the entry's age.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.lanvenex.lib.renbelix.RenbeLixManager;

class TimedCacheEntry {
    private final TVKCgiCacheEntity entity;
    private final long timestamp;

    public TimedCacheEntry(TVKCgiCacheEntity entity) {
        this.entity = entity;
        this.timestamp = getServerTime();
    }

    public static long getServerTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public TVKCgiCacheEntity getEntity() {
        return entity;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
