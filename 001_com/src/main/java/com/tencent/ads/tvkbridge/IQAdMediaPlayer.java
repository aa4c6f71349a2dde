package com.tencent.ads.tvkbridge;

import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.tads.report.interfaces.IVideoAdReporterCallback;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public interface IQAdMediaPlayer {

    /**
     * Player events: 0 prepared, 1 completed, 2/3 errors, 4 started, 5 video size (arg1 x arg2).
     */
    interface IQAdMediaPlayerCallBack {

        void onEvent(int eventId, int arg1, int arg2, Object obj);
    }

    /**
     * The player's status, for the ad logic.
     */
    interface IQAdMediaPlayerBusinessCallBack {

        void onMediaPlayerStatusCallback(int status);
    }


    boolean isPausing();

    boolean isPlaying();

    boolean setOutputMute(boolean bIsMute);

    long getCurrentPositionMs();

    void openPlayer(List<QAdVideoItem> adVideoItems, long position);

    void pause();

    void seekToNextVideo();

    void setAsyncStopCountDown(CountDownLatch countDownLatch);

    void setAudioGainRatio(float gain);

    void setLoopback(boolean isLoopback);

    void setQAdMediaPlayerCallback(IQAdMediaPlayerCallBack playerCallBack);

    void setVideoAdReporterCallback(IVideoAdReporterCallback adReporterCallback);

    void start();

    void stop();

    void updateRenderSurface(IQAdPlayerView view);

    void updateUserInfo(QAdUserInfo userInfo);

    void updateVideoInfo(QAdVideoInfo videoInfo);
}

