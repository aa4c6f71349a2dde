package com.tencent.qqlive.mediaplayer.videoad;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.Map;

/**
 * The ads played in a loop (carousel) channel.
 */
public interface IVideoLoopAdBase {
    void loadAd(TVK_PlayerVideoInfo videoInfo, String curdtl, TVK_UserInfo userInfo);

    void setVideoAdListener(VideoLoopAdListener videoAdListener);

    long getAdDuration();

    void release();

    void setRealTimeStrategy(Map<String, Object> data);

    void updateUserInfo(TVK_UserInfo newUserInfo);
}
