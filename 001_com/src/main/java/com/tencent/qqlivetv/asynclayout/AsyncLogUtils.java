/*
 * Static logging entry points that take an AsyncLogger and a tag, with separate methods for info,
 * debug, warning, throwable errors and lazily built messages.
 */
package com.tencent.qqlivetv.asynclayout;

public final class AsyncLogUtils {

    public static void logInfo(AsyncLogger logger, String tag, String message) {
    }

    public static void logLazy(AsyncLogger logger, ValueProvider provider) {
    }

    public static void logDebug(AsyncLogger logger, String tag, String message) {
    }

    public static void logError(AsyncLogger logger, String tag, Throwable throwable) {
    }

    public static void logWarning(AsyncLogger logger, String tag, String message) {
    }
}
