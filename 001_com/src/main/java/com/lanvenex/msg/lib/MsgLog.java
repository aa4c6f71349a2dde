package com.lanvenex.msg.lib;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * The message library's log, written to the app's log.
 */
public class MsgLog {

    public static void d(String tag, String msg) {
        TVCommonLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        TVCommonLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        TVCommonLog.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        TVCommonLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        TVCommonLog.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        TVCommonLog.e(tag, msg);
    }
}
