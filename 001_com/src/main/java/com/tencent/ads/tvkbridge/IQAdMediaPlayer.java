package com.tencent.ads.tvkbridge;

import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.tvkbridge.player.IQAdMediaPlayerCallBack;
import com.tencent.tads.report.interfaces.IVideoAdReporterCallback;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public interface IQAdMediaPlayer {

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

