package app.log;

import com.lanvenex.utils.log.TVCommonLog;

import partnerhooks.LogPrinter;

/**
 * Tagged log lines of the partner and launcher code, written to the app's log: through the printer
 * the host sets at start-up (AppBootstrap), or straight to TVCommonLog before one is set.
 */
public final class AppLogger {
    private static volatile LogPrinter printer;

    private AppLogger() {
    }

    public static void setLogPrinter(LogPrinter logPrinter) {
        printer = logPrinter;
    }

    /** An info line; same as {@link #info(String, String)}. */
    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogPrinter p = printer;
        if (p != null) {
            p.d(tag, msg);
        } else {
            TVCommonLog.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        LogPrinter p = printer;
        if (p != null) {
            p.i(tag, msg);
        } else {
            TVCommonLog.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        LogPrinter p = printer;
        if (p != null) {
            p.w(tag, msg);
        } else {
            TVCommonLog.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        LogPrinter p = printer;
        if (p != null) {
            p.e(tag, msg);
        } else {
            TVCommonLog.e(tag, msg);
        }
    }
}
