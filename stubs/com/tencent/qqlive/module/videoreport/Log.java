// Stand-in for the reporting SDK's Log: passes its lines to the logger set in the component.
package com.tencent.qqlive.module.videoreport;

public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        ILogger logger = VideoReport.logger();
        if (logger != null) {
            logger.d(tag, msg);
        }
    }
}
