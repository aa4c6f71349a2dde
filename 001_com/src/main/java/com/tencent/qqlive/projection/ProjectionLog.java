package com.tencent.qqlive.projection;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Log of the projection (casting) module.
 */
public class ProjectionLog {
    public static void d(String tag, String msg) {
        TVCommonLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        TVCommonLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        TVCommonLog.e(tag, msg);
    }
}
