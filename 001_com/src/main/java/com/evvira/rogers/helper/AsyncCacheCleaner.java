package com.evvira.rogers.helper;

import android.util.Log;

import com.evvira.rogers.vplugin.VPluginRuntime;

/**
 * The framework's release log: every line goes to the configured PluginLogger, or to
 * android.util.Log when none is set.
 */
public class AsyncCacheCleaner {
    /**
     * Set from the config's print-log flag; callers also print the stack traces of the errors they
     * catch while it is on.
     */
    public static boolean reportService = false;

    private static PluginLogger logger() {
        return VPluginRuntime.getConfig().getLog();
    }

    public static void i(String tag, String msg) {
        PluginLogger log = logger();
        if (log != null) {
            log.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        PluginLogger log = logger();
        if (log != null) {
            log.w(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        PluginLogger log = logger();
        if (log != null) {
            log.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    /**
     * The throwable's stack trace is appended to the message, since PluginLogger takes text only.
     */
    public static void e(String tag, String msg, Throwable t) {
        e(tag, t == null ? msg : msg + "\n" + Log.getStackTraceString(t));
    }
}
