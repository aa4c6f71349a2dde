/*
 * Forwards messages to TVCommonLog only while it reports a debug build, which follows the debug
 * flag given to initLog. TVCommonLog then applies its own level filter, so a forwarded message can
 * still be dropped.
 */
package com.lanvenex.utils.log;

/**
 * @Function :Debug只在debug包才输出
 */
public class Debug {
    public static void logD(String tag, String log) {
        TVCommonLog.isDebug();
    }

    public static void logI(String tag, String log) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, log);
        }
    }

    public static void logW(String tag, String log) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.w(tag, log);
        }
    }

    public static void logE(String tag, String log) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.e(tag, log);
        }
    }

    public static void logE(String tag, String message, Throwable throwable) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.e(tag, message, throwable);
        }
    }
}
