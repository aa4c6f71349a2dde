package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When each ad (by oid) was last played, on the aligned clock, so an ad played a short while ago
 * can be told apart. Kept in memory and written to the app's preferences by flush().
 */
public class AdCache {

    private static final AdCache INSTANCE = new AdCache();

    private static final String PREFS = "com.tencent.ads.playcache";

    private final Map<String, Long> playTimes = new ConcurrentHashMap<String, Long>();

    private volatile boolean loaded;

    public static AdCache getInstance() {
        return INSTANCE;
    }

    private static long now() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private SharedPreferences prefs() {
        Context context = AdCoreUtils.CONTEXT;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void load() {
        if (loaded) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Long && !playTimes.containsKey(entry.getKey())) {
                playTimes.put(entry.getKey(), (Long) entry.getValue());
            }
        }
        loaded = true;
    }

    public void recordPlayed(long oid) {
        playTimes.put(String.valueOf(oid), now());
    }

    /**
     * When the ad was last played, or 0 if it never was.
     */
    public long getLastPlayTime(long oid) {
        load();
        Long time = playTimes.get(String.valueOf(oid));
        return time == null ? 0 : time;
    }

    /**
     * When an ad break finishes, the records are written out.
     */
    public void onAdFinished() {
        flush();
    }

    /**
     * Writes the records to the preferences, replacing what was written before.
     */
    public void flush() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        load();
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, Long> entry : playTimes.entrySet()) {
            editor.putLong(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
