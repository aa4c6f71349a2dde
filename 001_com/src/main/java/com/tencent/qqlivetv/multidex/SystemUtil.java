package com.tencent.qqlivetv.multidex;

import android.os.SystemClock;

import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.util.AppSettingUtils;

/**
 * Start time of the process and the install state of this app version: whether it starts for the
 * first time, and how far the dex optimisation of the app and of its plugins has got (1 begun,
 * 2 finished). The states live in the host setting, which every process shares.
 */
public class SystemUtil {

    private static final String KEY_LAST_VERSION_CODE = "system_last_start_version_code";
    private static final String KEY_OPT_STATUS = "system_opt_status_";
    private static final String KEY_PLUGIN_OPT_STATUS = "system_plugin_opt_status_";

    private static long sAppStartTime;
    private static Boolean sNewApp;

    /**
     * Stamps the process start, in elapsedRealtime; the first thing the application does.
     */
    public static void recordAppStart() {
        sAppStartTime = SystemClock.elapsedRealtime();
    }

    public static long getAppStartTime() {
        return sAppStartTime;
    }

    /**
     * True when this version of the app runs for the first time, after an install or an upgrade.
     * Decided once per process, after the host setting can be read.
     */
    public static boolean isNewApp() {
        if (sNewApp == null) {
            final long versionCode = AppEnvironment.getHostVersionCode();
            final long lastVersionCode = AppSettingUtils.getHostSetting().getLong(KEY_LAST_VERSION_CODE, -1);
            sNewApp = lastVersionCode != versionCode;
            if (sNewApp) {
                AppSettingUtils.getHostSetting().putLong(KEY_LAST_VERSION_CODE, versionCode);
            }
        }
        return sNewApp;
    }

    public static void recordOptStatus(int status) {
        AppSettingUtils.getHostSetting().putInt(KEY_OPT_STATUS + AppEnvironment.getHostVersionCode(), status);
    }

    public static boolean isOptFinished() {
        return AppSettingUtils.getHostSetting().getInt(KEY_OPT_STATUS + AppEnvironment.getHostVersionCode(), 0) == 2;
    }

    public static void recordPluginOptStatus(String pluginName, int status) {
        AppSettingUtils.getHostSetting().putInt(KEY_PLUGIN_OPT_STATUS + pluginName, status);
    }
}
