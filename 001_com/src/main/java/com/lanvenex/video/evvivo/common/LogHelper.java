/*
 * Lets Hippy's LogListener calls write through the app's TVCommonLog. It holds no state, so one
 * instance can serve every caller.
 */
package com.lanvenex.video.evvivo.common;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mtt.hippy.utils.LogListener;

/**
 * Forwards Evvivo log calls to TVCommonLog and returns its result unchanged.
 */
public class LogHelper implements LogListener {

    @Override
    public int v(String tag, String msg) {
        return TVCommonLog.v(tag, msg);
    }

    @Override
    public int d(String tag, String msg) {
        return TVCommonLog.d(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return TVCommonLog.i(tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return TVCommonLog.w(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return TVCommonLog.e(tag, msg);
    }

    @Override
    public int l(String tag, String msg) {
        // l has no separate level here and is written at info level, the same as i.
        return TVCommonLog.i(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        return TVCommonLog.e(tag, msg, tr);
    }
}
