/*
 * Connects the player SDK's log listener to the asynchronous logging path. Each of the five level
 * methods passes its tag and message to the matching TvkLogAsyncApi method and returns that call's
 * result unchanged.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.asynclog.TvkLogAsyncApi;

public class TvkSdkAsyncLogImpl implements TVKSDKMgr.OnLogListener {
    @Override
    public int v(String tag, String msg) {
        // The result is 0 when the line was handed off for writing, or -1 when this level or SDK
        // logging is switched off.
        return TvkLogAsyncApi.v(tag, msg);
    }

    @Override
    public int d(String tag, String msg) {
        return TvkLogAsyncApi.d(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return TvkLogAsyncApi.i(tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return TvkLogAsyncApi.w(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return TvkLogAsyncApi.e(tag, msg);
    }
}
