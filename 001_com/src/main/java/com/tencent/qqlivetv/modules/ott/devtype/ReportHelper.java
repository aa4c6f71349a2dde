/*
 * Holds one static report sink. Events are silently dropped while no reporter is set, and a later
 * setReporter replaces it for all callers.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import java.util.Properties;

/**
 * 报表上报工具类，记录此事件
 */
class ReportHelper {

    private static ITVReportProxy reporter;

    public static void setReporter(ITVReportProxy p) {
        reporter = p;
    }

    public static void report(String event, Properties args) {
        if (reporter != null) {
            reporter.report(event, args);
        }
    }
}
