/*
 * Keeps an in-memory map of timed cache entries that expire by age and are capped in count.
 * Lookups drop an entry once its age, measured on the RenbeLixManager clock, leaves the configured
 * window. Each put first runs an eviction pass: once five or more entries exist, it purges the
 * expired ones, or removes the single oldest entry if none has expired.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

class CgiCacheMap {
    private final ConcurrentHashMap<String, TimedCacheEntry> entries = new ConcurrentHashMap<>();

    public static long getServerTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Age is whole seconds from the entry's stamp to now. A stamp 125,000 ms old gives 125, which
     * stays valid while the vod save-time setting is at least 125. A negative age, from a clock
     * moving back, counts as invalid.
     */
    private boolean isEntryValid(TimedCacheEntry entry) {
        long cacheAgeSeconds = TimeUnit.MILLISECONDS.toSeconds(getServerTime() - entry.getTimestamp());
        return cacheAgeSeconds >= 0L && cacheAgeSeconds <= (long) TVKMediaPlayerConfig.PlayerConfig.cgi_cache_save_time_for_vod.getValue().intValue();
    }

    private void evictOldest() {
        if (entries.size() < 5) {
            return;
        }

        boolean removedAny = false;
        String oldestKey = "";
        long oldestTimestamp = 0L;
        Iterator<Map.Entry<String, TimedCacheEntry>> iterator = entries.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, TimedCacheEntry> current = iterator.next();
            if (current == null || current.getValue() == null) {
                continue;
            }
            // An expired entry is removed in place. After the first one, tracking of the oldest
            // stops, so the oldest valid entry is removed below only when the pass found nothing
            // expired.
            if (!isEntryValid(current.getValue())) {
                iterator.remove();
                removedAny = true;
            } else if (!removedAny && (oldestTimestamp <= 0L || current.getValue().getTimestamp() < oldestTimestamp)) {
                oldestTimestamp = current.getValue().getTimestamp();
                oldestKey = current.getKey();
            }
        }

        if (!removedAny) {
            entries.remove(oldestKey);
        }
    }

    public void clear() {
        entries.clear();
    }

    public TimedCacheEntry getEntry(String key) {
        TimedCacheEntry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        if (!isEntryValid(entry)) {
            entries.remove(key);
            return null;
        }
        return entry;
    }

    public void putEntry(String key, TimedCacheEntry entry) {
        evictOldest();
        entries.put(key, entry);
    }
}
