/*
 * Gates tagged trace logging on a static level and forwards each message, formatted by
 * MessageFormatter and prefixed with "[tag]", to TVCommonLog under the "TV-TRACE" tag. Nothing is
 * logged until setLevel is called with an accepted value, and calls with an empty tag or message
 * are dropped.
 */
package trace;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

public class TraceLog {
    private static Integer sLevel;

    public static void debug(String tag, String msg, Object... args) {
        if (isLoggable(1) && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            // Debug lines go out through the info channel, and only when TVCommonLog reports
            // debug mode.
            msg = "[" + tag + "]" + MessageFormatter.format(msg, args);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("TV-TRACE", msg);
            }
        }
    }

    public static boolean isDebugEnabled() {
        return isLoggable(1);
    }

    public static void info(String tag, String msg, Object... args) {
        if (isLoggable(2) && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            TVCommonLog.i("TV-TRACE", "[" + tag + "]" + MessageFormatter.format(msg, args));
        }
    }

    public static boolean isInfoEnabled() {
        return isLoggable(2);
    }

    public static void warn(String tag, String msg, Object... args) {
        if (isLoggable(3) && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            TVCommonLog.w("TV-TRACE", "[" + tag + "]" + MessageFormatter.format(msg, args));
        }
    }

    public static void error(String tag, String msg, Object... args) {
        if (isLoggable(4) && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            TVCommonLog.e("TV-TRACE", "[" + tag + "]" + MessageFormatter.format(msg, args));
        }
    }

    public static void errorWithException(String tag, Exception exp, String msg, Object... args) {
        if (isLoggable(4) && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            // The exception is passed to TVCommonLog.e along with the formatted message.
            TVCommonLog.e("TV-TRACE", "[" + tag + "]" + MessageFormatter.format(msg, args), exp);
        }
    }

    private static boolean isLoggable(int level) {
        // A call logs when its level is at or above sLevel: with level 2, info (2), warn (3) and
        // error (4) log but debug (1) does not; level 6 silences everything, since no call uses
        // more than 4.
        return sLevel != null && sLevel.intValue() <= level;
    }

    public static void setLevel(int level) {
        // Only 0 to 4 and 6 are accepted; any other value, such as 5, leaves the current level
        // unchanged.
        switch (level) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                sLevel = Integer.valueOf(level);
                return;
            default:
                return;
        }
    }

    public static String getLevelName() {
        // Null until a level has been set.
        if (sLevel == null) {
            return null;
        }
        switch (sLevel.intValue()) {
            case 0:
                return "VERBOSE";
            case 1:
                return "DEBUG";
            case 2:
                return "INFO";
            case 3:
                return "WARNING";
            case 4:
                return "ERROR";
            case 6:
                return "NONE";
            default:
                return null;
        }
    }
}
