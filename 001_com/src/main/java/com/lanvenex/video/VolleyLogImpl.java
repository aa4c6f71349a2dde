package com.lanvenex.video;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.tvnetwork.logger.INetworkLogger;

/**
 * The network layer's log, written to the app's log.
 */
public class VolleyLogImpl implements INetworkLogger {

    @Override
    public int d(String tag, String msg) {
        return TVCommonLog.d(tag, msg);
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return TVCommonLog.d(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    @Override
    public int e(String tag, String msg) {
        return TVCommonLog.e(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        return TVCommonLog.e(tag, msg, tr);
    }

    @Override
    public int i(String tag, String msg) {
        return TVCommonLog.i(tag, msg);
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return TVCommonLog.i(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    @Override
    public int v(String tag, String msg) {
        return TVCommonLog.v(tag, msg);
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return TVCommonLog.v(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    @Override
    public int w(String tag, String msg) {
        return TVCommonLog.w(tag, msg);
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        return TVCommonLog.w(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    @Override
    public int w(String tag, Throwable tr) {
        return TVCommonLog.w(tag, android.util.Log.getStackTraceString(tr));
    }
}
