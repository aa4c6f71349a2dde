/*
 * Static logging facade: each method passes its arguments unchanged to the same-named TvNetworkLog
 * method. QUIC code can therefore log and check the debug or detail-log switches through one
 * class.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

public class VBQUICLog {
    public static void v(String tag, String msg) {
        TvNetworkLog.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        TvNetworkLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        TvNetworkLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        TvNetworkLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        TvNetworkLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        TvNetworkLog.e(tag, msg, tr);
    }

    public static boolean isDebug() {
        return TvNetworkLog.isDebug();
    }

    public static boolean detailLog() {
        return TvNetworkLog.detailLog();
    }
}
