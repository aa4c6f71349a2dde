package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Map;

/**
 * A mid-roll ad (the non-playing kind) on the ad SDK. The ad service answers no ad in this build, so a load is answered
 * (on the main thread) with onGetAdError(NO_AD): nothing is shown or played, and the rest does nothing.
 */
public class VideoMidAdImpl implements IVideoMidAdBase {
    /** The ad service's "no ad" answer. */
    public static final int NO_AD = 101;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private VideoMidAdListener mListener;

    public VideoMidAdImpl(Context context, IVideoViewBase playerView) {
    }

    @Override
    public void loadAd(int videoCurrentIndex, TVK_PlayerVideoInfo videoInfo, String mktId, TVK_UserInfo userInfo) {
        final VideoMidAdListener listener = mListener;
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onGetAdError(NO_AD, false);
                }
            });
        }
    }

    @Override
    public void startAd() {
    }

    @Override
    public void pauseAd() {
    }

    @Override
    public void onSurfaceCreate() {
    }

    @Override
    public void closeAdVideoBySurfaceDestroy() {
    }

    @Override
    public void release() {
    }

    @Override
    public void closeAd() {
    }

    @Override
    public void updatePlayerView(IVideoViewBase player_view) {
    }

    @Override
    public boolean isAdMidPagePresent() {
        return false;
    }

    @Override
    public void removeAdMidPage() {
    }

    @Override
    public void updateUserInfo(TVK_UserInfo userInfo) {
    }

    @Override
    public void setVideoAdListener(VideoMidAdListener listener) {
        mListener = listener;
    }

    @Override
    public void skipAd() {
    }

    @Override
    public long getAdCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public boolean isPlayState() {
        return false;
    }

    @Override
    public boolean isPauseState() {
        return false;
    }

    @Override
    public boolean isFirstPlaying() {
        return false;
    }

    @Override
    public boolean isContinuePlaying() {
        return false;
    }

    @Override
    public boolean isCopyRightForWarner() {
        return false;
    }

    @Override
    public void setDisplay(Object obj) {
    }

    @Override
    public int captureImageInTime(int dst_width, int dst_height) throws IllegalAccessException {
        return 0;
    }

    @Override
    public void setAudioGainRatio(float ratio) {
    }

    @Override
    public boolean isReadyToStart() {
        return false;
    }

    @Override
    public boolean getOutputMute() {
        return false;
    }

    @Override
    public boolean setOutputMute(boolean mute) {
        return false;
    }

    @Override
    public void setRealTimeStrategy(Map<String, Object> strategy) {
    }

    @Override
    public String getRequestID() {
        return null;
    }

    @Override
    public void setEnableClick(boolean enable) {
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void pauseCountdown() {
    }

    @Override
    public void resumeCountdown() {
    }
}
