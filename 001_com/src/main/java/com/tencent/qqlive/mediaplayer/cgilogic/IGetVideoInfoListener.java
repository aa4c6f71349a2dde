package com.tencent.qqlive.mediaplayer.cgilogic;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

/**
 * Told the play url of a video, or why there is none.
 */
public interface IGetVideoInfoListener {
    void onGetUrl(int playId, String url, TVK_NetVideoInfo videoInfo);

    void onGetUrlFailed(int playId, int iErrorCode, int iLogicCode, Object paramObject);
}
