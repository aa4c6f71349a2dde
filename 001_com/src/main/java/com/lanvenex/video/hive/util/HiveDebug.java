package com.lanvenex.video.hive.util;

import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Debug switches of the hive drawing views.
 */
public final class HiveDebug {
    private static final String DRAW_LOG_TAG = "HiveDraw";

    private HiveDebug() {
    }

    /**
     * Logging on every draw is noisy, so it is on only in debug builds and only once the
     * "HiveDraw" log tag is made loggable (adb shell setprop log.tag.HiveDraw VERBOSE).
     */
    public static boolean isDrawLogEnabled() {
        return TVCommonLog.isDebug() && Log.isLoggable(DRAW_LOG_TAG, Log.VERBOSE);
    }
}
