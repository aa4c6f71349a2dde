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
 * A post-roll ad on the ad SDK. The ad service answers no ad in this build, so a load is answered
 * (on the main thread) with onGetAdError(NO_AD): nothing is shown or played, and the rest does nothing.
 */
public class VideoPostrollAdImpl implements IVideoPostrollAdBase {
    /** The ad service's "no ad" answer. */
    public static final int NO_AD = 101;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private VideoPostrollAdListener mListener;

    public VideoPostrollAdImpl(Context context, IVideoViewBase playerView) {
    }

    @Override
    public void loadAd(TVK_PlayerVideoInfo videoInfo, String marketID, TVK_UserInfo userInfo) {
        final VideoPostrollAdListener listener = mListener;
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onGetAdError(NO_AD);
                }
            });
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void updateUserInfo(TVK_UserInfo userInfo) {
    }

    @Override
    public void updatePlayerView(IVideoViewBase playerView) {
    }

    @Override
    public void closeAdVideoBySurfaceDestroy() {
    }

    @Override
    public void closeAd() {
    }

    @Override
    public void startAd() {
    }

    @Override
    public void cancelAd() {
    }

    @Override
    public void setEnableClick(boolean enabled) {
    }

    @Override
    public void informVideoFinish() {
    }

    @Override
    public boolean havePostrollAd() {
        return false;
    }

    @Override
    public void setDisplay(Object obj) {
    }

    @Override
    public void removeAdMidPage() {
    }

    @Override
    public void setAudioGainRatio(float ratio) {
    }

    @Override
    public boolean isCopyRightForWarner() {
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
    public boolean isPauseState() {
        return false;
    }

    @Override
    public boolean isPlayState() {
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
    public void onClickReturn() {
    }

    @Override
    public void pauseAd() {
    }

    @Override
    public void skipAd() {
    }

    @Override
    public boolean isAdMidPagePresent() {
        return false;
    }

    @Override
    public void preparedAd() {
    }

    @Override
    public void setRealTimeStrategy(Map<String, Object> strategy) {
    }

    @Override
    public void onSurfaceCreate() {
    }

    @Override
    public void setVideoAdListener(VideoPostrollAdListener listener) {
        mListener = listener;
    }

    @Override
    public int captureImageInTime(int dst_width, int dst_height) throws IllegalAccessException {
        return 0;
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
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }
}
