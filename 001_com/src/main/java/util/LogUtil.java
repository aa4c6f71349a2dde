package util;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * The log calls of the player, voice and module code; all of them write through TVCommonLog.
 */
public class LogUtil {

    public static void info(String tag, String msg) {
        TVCommonLog.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        TVCommonLog.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        TVCommonLog.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        TVCommonLog.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        TVCommonLog.d(tag, msg);
    }

    public static void d(String tag, Throwable tr, String msg) {
        TVCommonLog.e(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        TVCommonLog.w(tag, msg);
    }

    public static void warn(String tag, Throwable tr, String msg) {
        TVCommonLog.w(tag, tr == null ? msg : msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static void w(String tag, String msg) {
        TVCommonLog.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        TVCommonLog.e(tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        TVCommonLog.e(tag, tr);
    }

    public static void e(String tag, String msg) {
        TVCommonLog.e(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        TVCommonLog.e(tag, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        TVCommonLog.e(tag, msg, tr);
    }

    public static void printException(String tag, Throwable tr) {
        TVCommonLog.e(tag, tr);
    }

    public static void logException(String tag, Throwable tr) {
        TVCommonLog.e(tag, tr);
    }

    public static void logExceptionWithMessage(String tag, Throwable tr, String msg) {
        TVCommonLog.e(tag, msg, tr);
    }

    /**
     * The same calls for the code that names its logger Logger2.
     */
    public static class Logger2 {

        public static void info(String tag, String msg) {
            TVCommonLog.i(tag, msg);
        }

        public static void i(String tag, String msg) {
            TVCommonLog.i(tag, msg);
        }

        public static void log(String tag, String msg) {
            TVCommonLog.i(tag, msg);
        }

        public static void debug(String tag, String msg) {
            TVCommonLog.d(tag, msg);
        }

        public static void d(String tag, String msg) {
            TVCommonLog.d(tag, msg);
        }

        public static void error(String tag, String msg) {
            TVCommonLog.e(tag, msg);
        }

        public static void e(String tag, String msg) {
            TVCommonLog.e(tag, msg);
        }
    }
}
