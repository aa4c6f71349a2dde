package com.tencent.ads.view;

import android.media.MediaPlayer;
import android.view.View;

public interface AdVideoPlayer {

    MediaPlayer.OnCompletionListener getOnCompletionListener();

    MediaPlayer.OnErrorListener getOnErrorListener();

    MediaPlayer.OnPreparedListener getOnPreparedListener();

    MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener();

    MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener();

    View getView();

    boolean isPlaying();

    boolean openPlayerByURL(String videoSource, long startPostionMsec);

    boolean pause();

    boolean seekTo(int msec);

    boolean setOutputMute(boolean bEnable);

    boolean start();

    boolean stop();

    void onSurfaceChanged(Object surfaceOrHoder);

    void onSurfaceCreated(Object surfaceOrHolder);

    void onSurfaceDestory(Object surfaceOrHolder);

    void onVideoViewSize(int w, int h, int oldw, int oldh);

    void setLoopback(boolean bRepeat, long startTime, long duration);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener);

    /**
     * The number of decoding threads the strategy asks for. Players that decode on a single
     * thread of their own (the app's soft-decoding player) keep their own setting.
     */
    default void setThreadCount(int threadCount) {
    }
}
