package com.tencent.qmethod.pandoraex.core;

import com.tencent.qmethod.pandoraex.api.ILogger;
import com.tencent.qmethod.pandoraex.api.PandoraEx;

/**
 * PandoraEx's log: lines go to the host's logger, and are dropped while none is set.
 */
public class PLog {

    public static void d(String tag, String msg) {
        ILogger logger = PandoraEx.getLog();
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable throwable) {
        ILogger logger = PandoraEx.getLog();
        if (logger != null) {
            logger.d(tag, msg, throwable);
        }
    }

    public static void i(String tag, String msg) {
        ILogger logger = PandoraEx.getLog();
        if (logger != null) {
            logger.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        ILogger logger = PandoraEx.getLog();
        if (logger != null) {
            logger.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        ILogger logger = PandoraEx.getLog();
        if (logger != null) {
            logger.e(tag, msg, throwable);
        }
    }
}
