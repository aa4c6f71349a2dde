package com.lanvenex.tvagent.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The voice agent's stored values (e.g. how often a tip dialog was shown), kept in the app's
 * default SharedPreferences; writes are applied asynchronously.
 */
public class PrefsStore {
    private static volatile PrefsStore sInstance;

    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static PrefsStore getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PrefsStore.class) {
                if (sInstance == null) {
                    sInstance = new PrefsStore(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The stored number, or 0 when there is none.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
