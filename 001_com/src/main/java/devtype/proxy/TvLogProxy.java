/*
 * Passes the config library's log calls to TVCommonLog, with the sub-tag as the log tag. logInfo
 * has an empty body, so info messages are dropped.
 */
package devtype.proxy;

import com.lanvenex.utils.log.TVCommonLog;

import app.bridge2.EventLogger;

public class TvLogProxy implements EventLogger {
    @Override
    public void logDebug(String subTag, String value) {
        TVCommonLog.e(subTag, value);
    }

    @Override
    public void logInfo(String subTag, String value) {
    }

    @Override
    public void logWarn(String subTag, String value) {
        TVCommonLog.i(subTag, value);
    }

    @Override
    public void logError(String subTag, String value) {
        TVCommonLog.w(subTag, value);
    }
}
