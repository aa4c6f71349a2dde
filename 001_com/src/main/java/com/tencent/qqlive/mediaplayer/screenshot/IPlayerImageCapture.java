package com.tencent.qqlive.mediaplayer.screenshot;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Captures a picture of a video at a position, answering through a CaptureMediaImageListener.
 */
public interface IPlayerImageCapture {

    /** Returns the capture's id, or a negative value when it could not start. */
    int CaptureImageWithPosition(CaptureMediaImageListener lis, View dispView, String url, int filetype,
            long position, int width, int height, int nJPEGQuality);

    interface CaptureMediaImageListener {
        void onCaptureSucceed(int id, long position, int width, int height, Bitmap bitmap, int time);

        void onCaptureFailed(int id, int errCode);
    }
}
