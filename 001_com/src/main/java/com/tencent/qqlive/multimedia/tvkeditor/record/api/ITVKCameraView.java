package com.tencent.qqlive.multimedia.tvkeditor.record.api;

import android.graphics.SurfaceTexture;

/**
 * The camera preview view: its surface (null until ready), its fixed size or aspect ratio, and
 * the callbacks told when its surface is created, changed or destroyed.
 */
public interface ITVKCameraView {

    SurfaceTexture getSurfaceTexture();

    void setFixSize(int width, int height);

    void setRatio(int widthRatio, int heightRatio);

    boolean isSurfaceReady();

    void addViewCallBack(ITVKCameraViewCallBack callBack);

    void removeViewCallBack(ITVKCameraViewCallBack callBack);

    /** Told of the preview surface's life. */
    interface ITVKCameraViewCallBack {
        void onSurfaceCreated(SurfaceTexture surface, int width, int height);

        void onSurfaceChanged(SurfaceTexture surface, int width, int height);

        void onSurfaceDestroy(SurfaceTexture surface);
    }
}
