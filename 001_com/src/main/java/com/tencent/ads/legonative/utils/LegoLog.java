/*
 * Forwards log calls to AdLogger at the error, info, verbose, warn and debug levels, prefixing
 * every tag with "LegoNative_". Messages pass through String.valueOf, so a null message is logged
 * as the text "null" rather than reaching AdLogger as null. Overloads without a tag log under the
 * bare prefix, and the error overloads that take a Throwable hand it on with the message.
 */
package com.tencent.ads.legonative.utils;

import com.tencent.adcore.utility.AdLogger;

public class LegoLog {

    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    // error
    public static void error(String message) {
        AdLogger.e("LegoNative_", String.valueOf(message));
    }

    /**
     * The tag is joined by plain concatenation: tag "Net" logs under "LegoNative_Net", and a null
     * tag gives "LegoNative_null"; every tagged overload builds its tag this way.
     */
    public static void error(String tag, String message) {
        AdLogger.e("LegoNative_" + tag, String.valueOf(message));
    }

    // info
    public static void info(String message) {
        AdLogger.i("LegoNative_", String.valueOf(message));
    }

    public static void info(String tag, String message) {
        AdLogger.i("LegoNative_" + tag, String.valueOf(message));
    }

    // verbose
    public static void verbose(String message) {
        AdLogger.v("LegoNative_", String.valueOf(message));
    }

    public static void verbose(String tag, String message) {
        AdLogger.v("LegoNative_" + tag, String.valueOf(message));
    }

    // warn
    public static void warn(String message) {
        AdLogger.w("LegoNative_", String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        AdLogger.w("LegoNative_" + tag, String.valueOf(message));
    }

    // debug
    public static void debug(String message) {
        AdLogger.d("LegoNative_", String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        AdLogger.d("LegoNative_" + tag, String.valueOf(message));
    }

    // error
    public static void error(String message, Throwable throwable) {
        AdLogger.e("LegoNative_", String.valueOf(message), throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        AdLogger.e("LegoNative_" + tag, String.valueOf(message), throwable);
    }
}
