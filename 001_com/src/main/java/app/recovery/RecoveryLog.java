/*
 * Forwards error and info messages to TVCommonLog and reports its debug flag, while debug messages
 * are dropped.
 */
package app.recovery;

import com.lanvenex.utils.log.TVCommonLog;

public class RecoveryLog {
    public static void logError(String tag, String s) {
        TVCommonLog.e(tag, s);
    }

    public static void logInfo(String tag, String s) {
        TVCommonLog.i(tag, s);
    }

    public static boolean isDebug() {
        return TVCommonLog.isDebug();
    }

    // debug output is disabled
    public static void logDebug(String tag, String s) {
    }
}
