package com.tencent.qqlivetv.model.videoplayer.sdkimpl;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

/**
 * Forwards every player SDK log call to TVCommonLog at the same level, passing the tag and message
 * unchanged and returning its result.
 */
public class TVK_SDKMgrOnLogImpl implements TVKSDKMgr.OnLogListener {
    public int w(String str, String str2) {
        return TVCommonLog.w(str, str2);
    }

    public int v(String str, String str2) {
        return TVCommonLog.v(str, str2);
    }

    public int i(String str, String str2) {
        return TVCommonLog.i(str, str2);
    }

    public int e(String str, String str2) {
        return TVCommonLog.e(str, str2);
    }

    public int d(String str, String str2) {
        return TVCommonLog.d(str, str2);
    }
}
