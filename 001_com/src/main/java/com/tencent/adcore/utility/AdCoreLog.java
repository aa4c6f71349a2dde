package com.tencent.adcore.utility;

/**
 * Short logging facade of the ad core; every level goes on to AdLogger.
 */
public class AdCoreLog {

    public static void v(String tag, String msg) {
        AdLogger.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        AdLogger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        AdLogger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        AdLogger.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        AdLogger.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        AdLogger.e(tag, msg, tr);
    }
}
