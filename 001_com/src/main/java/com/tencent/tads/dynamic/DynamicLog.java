/*
 * Routes the log hooks of both the dsdk DLog and the Mosaic config to AdCoreLog, so one instance
 * can serve as the log sink for both libraries. Each plain message keeps its own level.
 */
package com.tencent.tads.dynamic;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ams.dsdk.utils.DLog;
import com.tencent.ams.mosaic.MosaicConfig;

public class DynamicLog implements DLog.LogSupport, MosaicConfig.LogSupport{
    @Override
    public void v(String tag, String msg) {
        AdCoreLog.v(tag, msg);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        AdCoreLog.e(tag, msg, tr);
    }

    @Override
    public void d(String tag, String msg) {
        AdCoreLog.d(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        AdCoreLog.e(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        AdCoreLog.i(tag, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        AdCoreLog.e(tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg) {
        AdCoreLog.w(tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        AdCoreLog.e(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg) {
        AdCoreLog.e(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        AdCoreLog.e(tag, msg, tr);
    }
}
