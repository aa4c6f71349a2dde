package com.tencent.qqlivetv.keeplive;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Log facade of the keep-alive services.
 */
public class KeepLiveLog {

    public static void error(String tag, String msg) {
        TVCommonLog.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        TVCommonLog.i(tag, msg);
    }
}
