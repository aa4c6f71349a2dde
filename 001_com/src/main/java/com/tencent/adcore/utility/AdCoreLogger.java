package com.tencent.adcore.utility;

/**
 * Logging facade used by the reporters; goes on to AdLogger.
 */
public class AdCoreLogger {

    public static void d(String tag, String msg) {
        AdLogger.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        AdLogger.w(tag, msg);
    }
}
