package com.tencent.tads.view.interfaces;

import android.view.View;

/**
 * The app's player that plays stream (feed) ad videos.
 */
public interface IStreamAdPlayer {

    interface OnStartListener {

        void onStart();
    }

    interface OnStopListener {

        void onStop();
    }


    long getDurationMills();

    long getProgressMills();

    void pause();

    void resume();

    void setAnchor(View anchor);

    void setLoop(boolean loop);

    void setOnStartListener(OnStartListener listener);

    void setOnStopListener(OnStopListener listener);

    void setTitle(String title);

    void setVid(String vid);

    void setVideoUrl(String localUrl);

    void start();

    void stop();
}

