// Stand-in for the player SDK's ITVKAdManager: the ads played around a video.
package com.tencent.qqlive.tvkplayer.ad.api;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.tvkplayer.ad.logic.AdDisplayStatus;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

/** Plays the ads around a video, driven by the player. */
public interface ITVKAdManager {
    ITVKAdCommons.AdResult startAd();

    boolean pauseAd();

    boolean skipAd(int adType);

    void closeAd(int subType);

    void release();

    boolean isRunning();

    boolean isPlaying();

    boolean isPausing();

    boolean isContinuePlaying();

    boolean isLandingViewPresent();

    void removeLandingView();

    int getAdType();

    int getAdState();

    long getCurrentPosition();

    long getRemainTime(int adType);

    AdDisplayStatus getAdDisplayStatus(int subType);

    boolean onCommandEvent(int command);

    boolean onKeyEvent(KeyEvent event);

    boolean onTouchEvent(View view, MotionEvent event);

    void onRealTimeInfoChange(int changeType, Object info);

    /** A player event: its id, two integer arguments, a message and an object. */
    void onEvent(int event, int arg1, int arg2, String message, Object obj);

    void setOutputMute(boolean mute);

    void setAudioGainRatio(float gain);

    void updateVideoInfo(TVKPlayerVideoInfo videoInfo);

    void updatePlayerView(ITVKVideoViewBase playerView);

    void updateDefinition(String definition);

    void updateUserInfo(TVKUserInfo userInfo);
}
