package logging;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Debug log of the shared-preference provider, written only while debugging is switched on.
 */
public class SpLog {
    private static volatile boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void debug(String tag, String msg) {
        if (sDebug) {
            TVCommonLog.d(tag, msg);
        }
    }
}
