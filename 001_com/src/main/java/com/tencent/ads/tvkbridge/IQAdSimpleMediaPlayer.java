package com.tencent.ads.tvkbridge;

import android.media.MediaPlayer;
import android.view.Surface;

public interface IQAdSimpleMediaPlayer {

    boolean isPlaying();

    int getVideoHeight();

    int getVideoWidth();

    void pause();

    void prepare();

    void prepareAsync();

    void release();

    void reset();

    void seekTo(int msec);

    void setDataSource(String path);

    void setLooping(boolean looping);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener);

    void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener);

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener);

    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener);

    void setSurface(Surface surface);

    void setVolume(float leftVolume, float rightVolume);

    void start();

    void stop();
}

