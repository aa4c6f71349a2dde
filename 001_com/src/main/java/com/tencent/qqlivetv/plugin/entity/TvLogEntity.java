/*
 * Lets plugins log through the host logger. Each method passes its arguments unchanged to the
 * matching TVCommonLog call and returns that call's result, with no filtering or tag changes of
 * its own.
 */
package com.tencent.qqlivetv.plugin.entity;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.plugincenter.proxy.ITvLogProxy;

public class TvLogEntity implements ITvLogProxy {

    public int d(String tag, String msg) {
        return TVCommonLog.d(tag, msg);
    }

    public int i(String tag, String msg) {
        return TVCommonLog.i(tag, msg);
    }

    public int e(String tag, String msg) {
        return TVCommonLog.e(tag, msg);
    }

    public int e(String tag, Throwable throwable) {
        return TVCommonLog.e(tag, throwable);
    }

    public int v(String tag, String msg) {
        return TVCommonLog.v(tag, msg);
    }

    public int w(String tag, String msg) {
        return TVCommonLog.w(tag, msg);
    }

    public void appenderFlush(boolean isSync) {
        TVCommonLog.appenderFlush(isSync);
    }

    public void appenderClose() {
        TVCommonLog.appenderClose();
    }
}
