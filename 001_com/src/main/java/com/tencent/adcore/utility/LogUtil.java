package com.tencent.adcore.utility;

/**
 * Logging facade of the speech (dsr) service; goes on to AdLogger.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        AdLogger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        AdLogger.i(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        AdLogger.e(tag, String.valueOf(tr), tr);
    }
}
