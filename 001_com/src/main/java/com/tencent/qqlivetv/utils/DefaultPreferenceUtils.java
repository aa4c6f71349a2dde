package com.tencent.qqlivetv.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Preference helpers by value type: "multi" values live in the multi-process store of
 * DefaultPreferenceUtils2, plain values in the default preferences. Bad arguments or a failing
 * store give the default value.
 */
public class DefaultPreferenceUtils extends DefaultPreferenceUtils2 {
    public static int getMultiValue(Context context, String key, int defaultVal) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultVal;
        }
        try {
            return getMultiPreferences(context).getInt(key, defaultVal);
        } catch (Exception e) {
            TVCommonLog.e("DefaultPreferenceUtils", "getMultiValue  Exception = " + e.getMessage());
        }
        return defaultVal;
    }

    public static long getMultiValue(Context context, String key, long defaultVal) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultVal;
        }
        try {
            return getMultiPreferences(context).getLong(key, defaultVal);
        } catch (Exception e) {
            TVCommonLog.e("DefaultPreferenceUtils", "getMultiValue  Exception = " + e.getMessage());
        }
        return defaultVal;
    }

    public static void setMultiValue(Context context, String key, int val) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            getMultiPreferences(context).edit().putInt(key, val).apply();
        } catch (Exception e) {
            TVCommonLog.e("DefaultPreferenceUtils", "setMultiValue  Exception = " + e.getMessage());
        }
    }

    public static void setMultiValue(Context context, String key, long val) {
        setMultiLong(context, key, val);
    }

    public static String getValue(Context context, String key, String defaultVal) {
        return getDefaultString(context, key, defaultVal);
    }

    /**
     * Written with apply, so the value reaches the disk later.
     */
    public static void setValueAsync(Context context, String key, String val) {
        setDefaultString(context, key, val);
    }
}
