package com.tencent.tads.view;

import android.content.Context;

public class TextureVideoView {


    public TextureVideoView(Context context) {
    }
    // from com/tencent/tads/view/AdVideoViewWrapper.java: textureVideoView = new TextureVideoView(context);

    private String videoPath;

    private OnCompletionListener onCompletionListener;

    private OnErrorListener onErrorListener;

    private OnPreparedListener onPreparedListener;

    private int currentPosition;

    public void start() {
    }  // textureVideoView.start();

    public void pause() {
    }  // textureVideoView.pause();

    public void stopPlayback() {
    }  // textureVideoView.stopPlayback();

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
    }  // textureVideoView.setVideoSize(width, height);
}
