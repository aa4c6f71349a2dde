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
 * A pre-roll ad on the ad SDK. The ad service answers no ad in this build, so a load is answered
 * (on the main thread) with onGetAdError(NO_AD): nothing is shown or played, and the rest does nothing.
 */
public class VideoPreAdImpl implements IVideoPreAdBase {
    /** The ad service's "no ad" answer. */
    public static final int NO_AD = 101;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private VideoPreAdListener mListener;

    public VideoPreAdImpl(Context context, IVideoViewBase playerView) {
    }

    @Override
    public void loadAd(TVK_PlayerVideoInfo videoInfo, String marketID, TVK_UserInfo userInfo) {
        final VideoPreAdListener listener = mListener;
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onGetAdError(NO_AD, false, false);
                }
            });
        }
    }

    @Override
    public void closeAd() {
    }

    @Override
    public void closeAdForTimeout() {
    }

    @Override
    public void closeAsynAd() {
    }

    @Override
    public void removeAdMidPage() {
    }

    @Override
    public void onClickReturn() {
    }

    @Override
    public void setDisplay(Object obj) {
    }

    @Override
    public void setVideoAdListener(VideoPreAdListener listener) {
        mListener = listener;
    }

    @Override
    public void updateUserInfo(TVK_UserInfo userInfo) {
    }

    @Override
    public void startAd() {
    }

    @Override
    public boolean isContinuePlaying() {
        return false;
    }

    @Override
    public boolean isFirstPlaying() {
        return false;
    }

    @Override
    public long getAdDuration() {
        return 0;
    }

    @Override
    public long getAdCurrentPosition() {
        return 0;
    }

    @Override
    public boolean isCopyRightForWarner() {
        return false;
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
    public void setAudioGainRatio(float ratio) {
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
    public boolean haveLandingView() {
        return false;
    }

    @Override
    public void onClickPlay() {
    }

    @Override
    public void closeAdVideoBySurfaceDestroy() {
    }

    @Override
    public void onSurfaceCreate() {
    }

    @Override
    public void release() {
    }

    @Override
    public void updatePlayerView(IVideoViewBase playerView) {
    }

    @Override
    public int captureImageInTime(int dst_width, int dst_height) throws IllegalAccessException {
        return 0;
    }

    @Override
    public boolean isAdMidPagePresent() {
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void pauseAd() {
    }

    @Override
    public void skipAd() {
    }

    @Override
    public long getRemainTime() {
        return 0;
    }

    @Override
    public String getRequestID() {
        return null;
    }

    @Override
    public void setRealTimeStrategy(Map<String, Object> strategy) {
    }

    @Override
    public void setEnableClick(boolean enabled) {
    }

    @Override
    public boolean isAdSelector() {
        return false;
    }

    @Override
    public void preLoadNextAd(TVK_PlayerVideoInfo videoInfo, String marketID, TVK_UserInfo userInfo) {
    }
}
