/*
 * Reads and writes two SharedPreferences stores: the app's default preferences, and a separate
 * file named after the package and opened with MODE_MULTI_PROCESS. Every method treats a null
 * context or an empty key as a no-op and returns the caller's default, nothing, or false. Only the
 * multi-store methods catch and log exceptions; the default-store methods let them reach the
 * caller. Writes use apply(), except commitDefaultLong, which uses commit().
 */
package com.tencent.qqlivetv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.AppUtils;

public class DefaultPreferenceUtils2 {
    /**
     * The file name is the package name plus "_multi_preferences", so package "a.b" gives
     * "a.b_multi_preferences". MODE_MULTI_PROCESS makes the framework reload the file after
     * another process changes it.
     */
    static SharedPreferences getMultiPreferences(Context context) {
        return AppUtils.getSharedPreferences(context, context.getPackageName() + "_multi_preferences", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
    }

    /**
     * Any exception is logged and turned into defaultVal, for example a ClassCastException when
     * the key holds a non-boolean value.
     */
    public static boolean getMultiBoolean(Context context, String key, boolean defaultVal) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultVal;
        }

        try {
            SharedPreferences sp = getMultiPreferences(context);
            return sp.getBoolean(key, defaultVal);
        } catch (Exception e) {
            TVCommonLog.e("DefaultPreferenceUtils", "getMultiValue  Exception = " + e.getMessage());
        }
        return defaultVal;
    }

    /**
     * There is no try block, so a key stored with another type throws ClassCastException to the
     * caller.
     */
    public static int getDefaultInt(Context context, String key, int defaultVal) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultVal;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(key, defaultVal);
    }

    public static long getDefaultLong(Context context, String key, long defaultVal) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultVal;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getLong(key, defaultVal);
    }

    /**
     * When the key is absent, getString returns defaultVal, which may itself be null.
     */
    public static String getDefaultString(Context context, String key, String defaultVal) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultVal;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key, defaultVal);
    }

    public static boolean getDefaultBoolean(Context context, String key, boolean defaultVal) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultVal;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(key, defaultVal);
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a failed
     * disk write is not reported here.
     */
    public static void setMultiLong(Context context, String key, long val) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }

        try {
            SharedPreferences sp = getMultiPreferences(context);
            sp.edit().putLong(key, val).apply();
        } catch (Exception e) {
            TVCommonLog.e("DefaultPreferenceUtils", "setMultiValue  Exception = " + e.getMessage());
        }
    }

    public static void setMultiBoolean(Context context, String key, boolean val) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }

        try {
            SharedPreferences sp = getMultiPreferences(context);
            sp.edit().putBoolean(key, val).apply();
        } catch (Exception e) {
            TVCommonLog.e("DefaultPreferenceUtils", "setMultiValue  Exception = " + e.getMessage());
        }
    }

    /**
     * commit() writes synchronously on the calling thread and returns whether it succeeded. A null
     * context or empty key returns false without writing.
     */
    public static boolean commitDefaultLong(Context context, String key, long val) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.edit().putLong(key, val).commit();
    }

    public static void setDefaultInt(Context context, String key, int val) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(key, val).apply();
    }

    public static void setDefaultLong(Context context, String key, long val) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(key, val).apply();
    }

    public static void setDefaultString(Context context, String key, String val) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(key, val).apply();
    }

    public static void setDefaultBoolean(Context context, String key, boolean val) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(key, val).apply();
    }
}
