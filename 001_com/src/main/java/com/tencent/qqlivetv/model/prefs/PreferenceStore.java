package com.tencent.qqlivetv.model.prefs;

import com.lanvenex.video.util.MmkvUtils;

/**
 * Values kept across launches under a key, in the app's default key-value store.
 */
public class PreferenceStore {

    public static String getString(String key, String defaultValue) {
        return MmkvUtils.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        MmkvUtils.setString(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return MmkvUtils.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        MmkvUtils.setLong(key, value);
    }
}
