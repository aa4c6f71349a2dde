/*
 * Adapts ITVLogListener calls onto TVCommonLog and returns the int that TVCommonLog produces. Of
 * the three-argument overloads, only e forwards the Throwable. The d, i, v and w variants drop it
 * and log just the tag and message. w(tag, tr) logs the Throwable's message in place of a text
 * message.
 */
package com.lanvenex.video;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ott.network.ITVLogListener;

/**
 * 日志适配能接口
 */

public class TVLogListenerAdapter implements ITVLogListener {

    @Override
    public int d(String tag, String msg) {
        return TVCommonLog.d(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return TVCommonLog.e(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return TVCommonLog.i(tag, msg);
    }

    @Override
    public int v(String tag, String msg) {
        return TVCommonLog.v(tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return TVCommonLog.w(tag, msg);
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        // The Throwable is dropped, so only the tag and message reach TVCommonLog.d.
        return TVCommonLog.d(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        // This is the only overload that passes the Throwable on to TVCommonLog.
        return TVCommonLog.e(tag, msg, tr);
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return TVCommonLog.i(tag, msg);
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return TVCommonLog.v(tag, msg);
    }

    @Override
    public int w(String tag, Throwable tr) {
        // A null Throwable becomes an empty message. Otherwise the message is whatever getMessage
        // returns.
        return TVCommonLog.w(tag, tr == null ? "" : tr.getMessage());
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        // The Throwable is ignored, as in the other non-error three-argument overloads.
        return TVCommonLog.w(tag, msg);
    }
}
