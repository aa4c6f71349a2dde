package com.lanvenex.aiagent.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file with typed reads and writes; writes are applied
 * asynchronously.
 */
public class BasePreferences {
    private final SharedPreferences prefs;

    public BasePreferences(Context context, String name, int mode) {
        this.prefs = context.getSharedPreferences(name, mode);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * The stored text, or "" when there is none.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
