/*
 * Forwards error and info messages to TVCommonLog. logDebug discards its message, so debug text is
 * not written even when isDebugEnabled is true.
 */
package app.core;

import com.lanvenex.utils.log.TVCommonLog;

public class PushLog {
    public static void logError(String scene, String message) {
        TVCommonLog.e(scene, message);
    }

    public static void logInfo(String scene, String message) {
        TVCommonLog.i(scene, message);
    }

    public static void logDebug(String scene, String message) {
    }

    public static boolean isDebugEnabled() {
        return TVCommonLog.isDebug();
    }
}
