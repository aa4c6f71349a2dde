package com.lanvenex.tvagent.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;

import com.lanvenex.tvagent.face.model.StarSearchResult;

import util.LogUtil;

/**
 * Shared state of one face recognition: the screen capture grant, the captured picture and the
 * step the recognition is in.
 */
public class FaceManager {
    private static final String TAG = "FaceManager";

    private static final FaceManager INSTANCE = new FaceManager();

    private MediaProjectionManager projectionManager;
    private int resultCode;
    private Intent resultData;
    private Bitmap bitmap;
    private String imagePath;
    private int state;
    private boolean captureRunning;
    /**
     * The stars found in the captured picture. The recogniser that would fill it is not part of
     * this app, so it stays an empty result.
     */
    private StarSearchResult starSearchResult = new StarSearchResult();

    public static FaceManager getInstance() {
        return INSTANCE;
    }

    public void setProjectionManager(MediaProjectionManager projectionManager) {
        this.projectionManager = projectionManager;
    }

    public MediaProjectionManager getMediaProjectionManager() {
        return projectionManager;
    }

    /**
     * Keeps the grant of the screen capture permission for the capture service.
     */
    public void handleScreenCaptureResult(int resultCode, Intent data) {
        LogUtil.Logger2.i(TAG, "handleScreenCaptureResult resultCode = " + resultCode);
        this.resultCode = resultCode;
        this.resultData = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getResultData() {
        return resultData;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The captured screen, shown behind the result.
     */
    public Bitmap getBackgroundBitmap() {
        return bitmap;
    }

    /**
     * The result the result view shows.
     */
    public StarSearchResult getStarSearchResult() {
        return starSearchResult;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setState(int state) {
        LogUtil.Logger2.i(TAG, "setState " + state);
        this.state = state;
    }

    public void setCaptureRunning(boolean captureRunning) {
        this.captureRunning = captureRunning;
    }

    /**
     * A capture by the screencap command is about to run; its result is the image file, so the
     * picture of an earlier capture is dropped.
     */
    public void beforeCommandCapture() {
        bitmap = null;
        imagePath = null;
    }

    /**
     * The capture failed: it is no longer running.
     */
    public void onError(int code, String msg) {
        LogUtil.Logger2.e(TAG, "onError code = " + code + ", msg = " + msg);
        captureRunning = false;
    }

    /**
     * Drops the picture of the finished recognition.
     */
    public void release() {
        bitmap = null;
        imagePath = null;
        state = 0;
        captureRunning = false;
    }
}
