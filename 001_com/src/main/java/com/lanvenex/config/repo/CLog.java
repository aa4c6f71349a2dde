/*
 * Static logging helpers that put a fixed repo marker before each tag and pass the message to one
 * shared EventLogger. Messages are dropped until a logger has been set.
 */
package com.lanvenex.config.repo;

import app.bridge2.EventLogger;

public class CLog {
    private static EventLogger sLogger;

    public static void d(String tag, String msg) {
        String realTag = "[ConfigRepo]" + tag;
        if (sLogger != null) {
            sLogger.logDebug(realTag, msg);
        }
    }

    public static void e(String tag, String msg) {
        String realTag = "[ConfigRepo]" + tag;
        if (sLogger != null) {
            sLogger.logError(realTag, msg);
        }
    }

    public static void i(String tag, String msg) {
        String realTag = "[ConfigRepo]" + tag;
        if (sLogger != null) {
            sLogger.logInfo(realTag, msg);
        }
    }

    /**
     * A null logger is ignored, so once set the logger can be replaced but never cleared.
     */
    public static void setLogger(EventLogger logger) {
        if (logger != null) {
            sLogger = logger;
        }
    }

    public static void w(String tag, String msg) {
        String realTag = "[ConfigRepo]" + tag;
        if (sLogger != null) {
            sLogger.logWarn(realTag, msg);
        }
    }
}
