package com.tencent.qqlive.mediaplayer.videoad;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Map;

/**
 * An ivb (in-video) ad shown over a playing video.
 */
public interface IIvbAdBase {
    void setVideoIvbAdLisntener(VideoIvbAdListener listener);

    void loadAd(int zcIndex, int adTap, int zcTime, TVK_PlayerVideoInfo playerVideoInfo, String format,
            TVK_UserInfo userInfo);

    void closeAd();

    void release();

    void setRealTimeStrategy(Map<String, Object> param);

    boolean onTouchEvent(View parent, MotionEvent ev);

    boolean isAdMidPagePresent();

    void removeAdMidPage();

    boolean isCopyRightForWarner();

    boolean onKeyEvent(KeyEvent event);

    void updatePlayerView(IVideoViewBase dispView);
}
