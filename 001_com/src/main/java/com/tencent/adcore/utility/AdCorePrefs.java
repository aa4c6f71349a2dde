package com.tencent.adcore.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.config5.CommonCfgUtils;
import storage.SharedPrefsPool;

public class AdCorePrefs {

    private static SharedPreferences prefs;
    private static AdCorePrefs instance;

    private AdCorePrefs(Context context) {
        if (context != null) {
            prefs = openPreferences(context, "ADCORE_MANAGER", Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences openPreferences(Context context, String name, int mode) {
        boolean canUse=CommonCfgUtils.isSupportHookSp();
        SharedPreferences result = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !canUse);
        if (result == null) {
            result = context.getSharedPreferences(name, mode);
        }
        return result;
    }

    public static synchronized AdCorePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AdCorePrefs(context);
        }
        return instance;
    }

    public long getYgLastUpdateTime() {
        long lastUpdateTime = 0;
        // 先进行空指针保护
        if (prefs != null) {
            lastUpdateTime = prefs.getLong("yg_lastupdatetime", 0);
        }
        return lastUpdateTime;
    }

    public void saveYgVersion(String version) {
        AdLogger.debug("AdCoreSharedPreferencesUtil", "putYGVersion, version: " + version);
        if (prefs != null && !TextUtils.isEmpty(version)) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                if (Build.VERSION.SDK_INT >= 9) { // Android 2.3以上有apply方法，并且在新线程中执行，建议用该方法
                    editor.putString("yg_version", version).apply();
                } else {
                    editor.putString("yg_version", version).commit();
                }
            }
        }
    }

    public String getYgVersion() {
        String version = null;
        // 先进行空指针保护
        if (prefs != null) {
            version = prefs.getString("yg_version", null);
        }
        return version;
    }

    public void saveYgLastUpdateTime(long lastUpdateTime) {
        AdLogger.debug("AdCoreSharedPreferencesUtil", "putYGLastUpdateTime, lastUpdateTime: " + lastUpdateTime);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                if (Build.VERSION.SDK_INT >= 9) { // Android 2.3以上有apply方法，并且在新线程中执行，建议用该方法
                    editor.putLong("yg_lastupdatetime", lastUpdateTime).apply();
                } else {
                    editor.putLong("yg_lastupdatetime", lastUpdateTime).commit();
                }
            }
        }
    }
}
