package app.channelpage;

import com.lanvenex.utils.log.TVCommonLog;

public class ChannelLog {

    /**
     * Query only; the tag and message are never written.
     */
    public static void logVerbose(String tag, String message) {
        // Only queries the debug flag; nothing is written.
        TVCommonLog.isDebug();
    }

    public static void logError(String tag, String message) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.e(tag, message);
        }
    }

}
