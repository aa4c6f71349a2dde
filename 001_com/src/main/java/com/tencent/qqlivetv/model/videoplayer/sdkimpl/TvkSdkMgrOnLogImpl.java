/*
 * Sends player SDK log calls straight to TVCommonLog on the calling thread. Each level method
 * checks TvkLogSwitcher.isEnableSdkLog on every call, so a change to the switch applies to the
 * next line, and it forwards the line only while the switch is on.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.log.TvkLogSwitcher;

/**
 * 目前用于播放器内核外部日志
 */
public class TvkSdkMgrOnLogImpl implements TVKSDKMgr.OnLogListener {
    @Override
    public int d(String tag, String msg) {
        if (TvkLogSwitcher.isEnableSdkLog()) {
            return TVCommonLog.d(tag, msg);
        }
        // A return of -1 means nothing was logged because SDK logging is off; otherwise the caller
        // gets TVCommonLog's own return value.
        return -1;
    }

    @Override
    public int e(String tag, String msg) {
        if (TvkLogSwitcher.isEnableSdkLog()) {
            return TVCommonLog.e(tag, msg);
        }
        return -1;
    }

    @Override
    public int i(String tag, String msg) {
        if (TvkLogSwitcher.isEnableSdkLog()) {
            return TVCommonLog.i(tag, msg);
        }
        return -1;
    }

    @Override
    public int v(String tag, String msg) {
        if (TvkLogSwitcher.isEnableSdkLog()) {
            return TVCommonLog.v(tag, msg);
        }
        return -1;
    }

    @Override
    public int w(String tag, String msg) {
        if (TvkLogSwitcher.isEnableSdkLog()) {
            return TVCommonLog.w(tag, msg);
        }
        return -1;
    }
}
