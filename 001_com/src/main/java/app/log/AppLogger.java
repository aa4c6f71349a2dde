package app.log;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Tagged log lines of the partner and launcher code, written to the app's log.
 */
public final class AppLogger {
    private AppLogger() {
    }

    /** An info line; same as {@link #info(String, String)}. */
    public static void log(String tag, String msg) {
        TVCommonLog.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        TVCommonLog.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        TVCommonLog.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        TVCommonLog.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        TVCommonLog.e(tag, msg);
    }
}
