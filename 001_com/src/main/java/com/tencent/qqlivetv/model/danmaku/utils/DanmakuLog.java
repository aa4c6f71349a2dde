package com.tencent.qqlivetv.model.danmaku.utils;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Log of the danmaku views and settings, under one tag.
 */
public class DanmakuLog {
    private static final String TAG = "Danmaku";

    public static void log(String msg) {
        TVCommonLog.i(TAG, msg);
    }

    public static void logDebug(String msg) {
        TVCommonLog.d(TAG, msg);
    }

    public static void logError(String msg) {
        TVCommonLog.e(TAG, msg);
    }

    public static void logException(String msg, Throwable e) {
        TVCommonLog.e(TAG, msg, e);
    }
}
