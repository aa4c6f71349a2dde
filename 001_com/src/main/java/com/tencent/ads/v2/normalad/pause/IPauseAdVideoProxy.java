package com.tencent.ads.v2.normalad.pause;

import android.view.View;

/**
 * The video player the host gives the pause ad, behind its view.
 */
public interface IPauseAdVideoProxy {

    /** Told when playback starts. */
    interface OnStartListener {

        void onStart();
    }

    /** Told when playback fails, with the error code and message. */
    interface OnErrorListener {

        void onError(int errorCode, String errorMsg);
    }

    int getCurrentPosition();

    int getDuration();

    View getView();

    boolean isPlaying();

    void pause();

    void seekTo(int value);

    void setLoop(boolean enabled);

    void setMute(boolean enabled);

    void setDataSource(String string);

    void setOnStartListener(OnStartListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setVolume(float ratio);

    void start();

    void stop();

}
