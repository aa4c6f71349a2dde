/*
 * Passes each of the player SDK's log callbacks (warning, verbose, info, error, debug) straight to
 * the matching TVCommonLog level, with tag and message unchanged, and returns TVCommonLog's
 * result.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

public class TVK_SDKMgrOnLogImpl implements TVKSDKMgr.OnLogListener {
    public int w(String tag, String msg) {
        return TVCommonLog.w(tag, msg);
    }

    public int v(String tag, String msg) {
        return TVCommonLog.v(tag, msg);
    }

    public int i(String tag, String msg) {
        return TVCommonLog.i(tag, msg);
    }

    public int e(String tag, String msg) {
        return TVCommonLog.e(tag, msg);
    }

    public int d(String tag, String msg) {
        return TVCommonLog.d(tag, msg);
    }
}
