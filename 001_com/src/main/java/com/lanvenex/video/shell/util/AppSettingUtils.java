/*
 * Static helpers for app-wide settings. A multi-process MMKV store under host_app_setting is
 * opened on first use and holds the last running version code. A guid is read once from a Cocos2dx
 * prefs file, falls back to MMKV when empty, and is then cached. SharedPreferences come from
 * SharedPrefsPool after getRealMode adjusts the mode. getSharedPreferences is the guarded entry
 * point that initCocosPrefs relies on: it turns a null context, an empty name or any exception
 * into a null result. Host version data is forwarded from AppEnvironment, and a plugin-launch flag
 * lives only in memory.
 */
package com.lanvenex.video.shell.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import storage.SharedPrefsPool;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.mmkv.MMKV;

import app.config5.CommonCfgUtils;

public class AppSettingUtils {
    /**
     * Cached result of loadGuid. While null, getGuid reloads it; once it is non-null, later calls
     * return it without rereading, even when it is empty.
     */
    private static String guid;
    /**
     * Opened by the first getHostSetting call and reused after that.
     */
    private static MMKV hostSetting;
    /**
     * Set by initCocosPrefs. It stays null if opening fails, and then getStringFromPrefs returns
     * the caller's default.
     */
    private static SharedPreferences cocosPrefs;
    /**
     * Kept only in memory: false until setLaunchMasterType changes it, and lost when the process
     * ends.
     */
    private static boolean pluginLaunchMaster = false;

    public static Bundle sMetaData;

    private static final String HOST_SETTING_ID = "host_app_setting";

    private static final String KEY__APP_RUNNING_VERSION_CODE = "app_running_versioncode";

    // Always returns empty
    public static String getAppId() {
        return "";
    }

    // Always returns empty
    public static String getCookie() {
        return "";
    }

    /**
     * Asks SharedPrefsPool first, passing the application context and the inverse of the cloud
     * hook switch. It falls back to the platform's own getSharedPreferences when the pool returns
     * null. Exceptions propagate here; getSharedPreferences is the caller that catches them.
     */
    public static SharedPreferences getHookedSharedPreferences(Context context, String name, int originMode) {
        SharedPreferences sp;
        boolean useCloud = app.config5.CommonCfgUtils.isSupportHookSp();
        sp = SharedPrefsPool.getInstance().obtainPreferences(name, originMode, context.getApplicationContext(), !useCloud);
        if (sp == null) {
            sp = context.getSharedPreferences(name, originMode);
        }
        return sp;
    }

    public static int getHostApiVersion() {
        return AppEnvironment.getHostApiVersion();
    }

    public static MMKV getHostSetting() {
        if (hostSetting == null) {
            // MULTI_PROCESS_MODE lets other processes opening the same ID read the values stored
            // here, such as the running version code.
            hostSetting = MMKV.mmkvWithID(HOST_SETTING_ID, MMKV.MULTI_PROCESS_MODE);
        }
        return hostSetting;
    }

    public static String getHostVersion() {
        return AppEnvironment.getHostFullVersionName();
    }

    public static String getGuid() {
        if (guid == null) {
            guid = loadGuid();
        }
        return guid;
    }

    /**
     * Returns -1 when nothing has been saved. saveRunningAppVersionCode stores only positive
     * codes, so -1 never comes from a stored value.
     */
    public static long getSaveAppVersionCode() {
        return getHostSetting().getLong(KEY__APP_RUNNING_VERSION_CODE, -1);
    }

    // Strips world-readable, world-writeable and multi-process flags on API 24+
    private static int getRealMode(int originMode) {
        int mode = originMode;
        // Example: Cocos prefs are opened with mode 4 (MODE_MULTI_PROCESS), which becomes 0 here;
        // mode 3 (readable 1 plus writeable 2) also becomes 0. Below API 24 the mode passes
        // through unchanged.
        if (Build.VERSION.SDK_INT >= 24) {
            if ((mode & Context.MODE_WORLD_READABLE) == Context.MODE_WORLD_READABLE) {
                mode = mode - Context.MODE_WORLD_READABLE;
            }
            if ((mode & Context.MODE_WORLD_WRITEABLE) == Context.MODE_WORLD_WRITEABLE) {
                mode = mode - Context.MODE_WORLD_WRITEABLE;
            }
            if ((mode & Context.MODE_MULTI_PROCESS) == Context.MODE_MULTI_PROCESS) {
                mode = mode - Context.MODE_MULTI_PROCESS;
            }
        }
        return mode;
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int inMode) {
        // Invalid input returns null instead of throwing, so every caller must handle a null
        // result.
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return getHookedSharedPreferences(context, name, getRealMode(inMode));
        } catch (Exception err) {
            TVCommonLog.e("AppSettingConfig", "getSharedPreferences failed with exception: " + err);
            return null;
        }
    }

    /**
     * Reads only the cached cocos prefs, so initCocosPrefs must run first; without it, or on any
     * read error, the default is returned.
     */
    private static String getStringFromPrefs(String key, String defaultValue) {
        SharedPreferences sharedPreferences = cocosPrefs;
        if (sharedPreferences == null) {
            return defaultValue;
        }
        try {
            return sharedPreferences.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    private static void initCocosPrefs() {
        if (cocosPrefs == null) {
            // The result can be null, which leaves cocosPrefs unset so a later call tries to open
            // the file again.
            cocosPrefs = getSharedPreferences(AppEnvironment.getApplication(), "Cocos2dxPrefsFile", 4);
        }
    }

    public static boolean isPluginLaunchMaster() {
        return pluginLaunchMaster;
    }

    private static String loadGuid() {
        String res = "";
        // The prefs are opened before the read; otherwise getStringFromPrefs would always return
        // the empty default.
        initCocosPrefs();
        res = getStringFromPrefs("guid", "");
        guid = res;
        // A missing or empty value in the Cocos prefs falls through to the MMKV guid entry, whose
        // result replaces the cached value.
        if (TextUtils.isEmpty(res)) {
            guid = MmkvUtils.getString("guid", "");
        }
        return guid;
    }

    public static void saveRunningAppVersionCode() {
        long currentVersionCode = AppEnvironment.getAppRunningVersionCode();
        // Non-positive codes are skipped, so a failed version lookup never overwrites a stored
        // code.
        if (currentVersionCode <= 0) {
            return;
        }
        getHostSetting().putLong(KEY__APP_RUNNING_VERSION_CODE, currentVersionCode);
    }

    public static void setLaunchMasterType(boolean isPluginMaster) {
        pluginLaunchMaster = isPluginMaster;
    }
}
