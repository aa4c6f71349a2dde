/*
 * Holds one process-wide instance that reads and writes the "SPLASH_AD_MANAGER" SharedPreferences.
 * At construction it takes a snapshot of every stored entry, and the getters read that snapshot
 * lazily and keep the result in instance fields. Setters write through to preferences, using apply
 * on API 9 and above and commit below that.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.adcore.utility.AdCoreLog;

import java.util.Map;

public class SplashSharedPreferencesUtil {
    /**
     * Static, so it survives clearInstance; a later getInstance with a null context keeps the
     * previous preferences and snapshot.
     */
    private static SharedPreferences preferences;
    private static SplashSharedPreferencesUtil instance;
    /**
     * A copy from getAll taken once per construction; writes made afterwards through the setters
     * are not reflected in it.
     */
    private static Map<String, ?> splashConfigCache;
    private String firstPlayDate;
    /**
     * Zero means not loaded yet, so any stored value of zero or below is looked up again on every
     * call.
     */
    private int deviceLevel = 0;

    private SplashSharedPreferencesUtil(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences("SPLASH_AD_MANAGER", 0);
            if (preferences != null) {
                splashConfigCache = preferences.getAll();
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized SplashSharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SplashSharedPreferencesUtil(context);
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public String getFirstPlayDate() {
        if (this.firstPlayDate == null && splashConfigCache != null) {
            Object value = splashConfigCache.get("first_play_date");
            if (value instanceof String) {
                this.firstPlayDate = (String) value;
            }
        }
        return this.firstPlayDate;
    }

    public void setDeviceLevel(int level) {
        if (preferences != null) {
            // apply writes to disk asynchronously and first appeared in API 9; commit, used on
            // older devices, blocks until written.
            if (Build.VERSION.SDK_INT >= 9) {
                preferences.edit().putInt("device_level", level).apply();
            } else {
                preferences.edit().putInt("device_level", level).commit();
            }
        }
    }

    public int getDeviceLevel() {
        // Only the snapshot is consulted, so a level saved with setDeviceLevel is returned only
        // after a new instance is built, for example after clearInstance.
        if (this.deviceLevel <= 0 && splashConfigCache != null) {
            Object value = splashConfigCache.get("device_level");
            if (value instanceof Integer) {
                this.deviceLevel = ((Integer) value).intValue();
            }
        }
        return this.deviceLevel;
    }

    /**
     * The field is set before the write, so getFirstPlayDate returns the new date at once, even
     * when preferences is null.
     */
    public void setFirstPlayDate(String date) {
        AdCoreLog.d("SplashSharedPreferencesUtil", "putFirstPlayDate, date: " + date);
        this.firstPlayDate = date;
        if (preferences != null) {
            if (Build.VERSION.SDK_INT >= 9) {
                preferences.edit().putString("first_play_date", this.firstPlayDate).apply();
            } else {
                preferences.edit().putString("first_play_date", this.firstPlayDate).commit();
            }
        }
    }
}
