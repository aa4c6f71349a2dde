package com.evvira.rogers.helper;

import android.util.Log;

import com.evvira.rogers.vplugin.VPluginRuntime;

/**
 * The framework's debug log: lines are written only while enableDebugLog is on (the config's
 * print-log flag), at debug level of the configured log.
 */
public class BaseDataModel {
    public static boolean enableDebugLog = false;

    /**
     * The config's debug flag, kept here for the framework's debug-only checks.
     */
    public static boolean debug = false;

    public static void log(String tag, String msg) {
        if (!enableDebugLog) {
            return;
        }
        PluginLogger log = VPluginRuntime.getConfig().getLog();
        if (log != null) {
            log.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg, Throwable t) {
        log(tag, t == null ? msg : msg + "\n" + Log.getStackTraceString(t));
    }
}
