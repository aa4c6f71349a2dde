package com.tencent.tads.view;

import android.content.Context;

public class SystemVideoView {


    public SystemVideoView(Context context) {
    }
    // from com/tencent/tads/view/AdVideoViewWrapper.java: systemVideoView = new SystemVideoView(context);

    private String videoPath;

    private OnCompletionListener onCompletionListener;

    private OnErrorListener onErrorListener;

    private OnPreparedListener onPreparedListener;

    private int currentPosition;

    public void start() {
    }  // systemVideoView.start();

    public void pause() {
    }  // systemVideoView.pause();

    public void stopPlayback() {
    }  // systemVideoView.stopPlayback();

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setVideoSize(int value, int value1) {
    }  // systemVideoView.setVideoSize(width, height);
}
