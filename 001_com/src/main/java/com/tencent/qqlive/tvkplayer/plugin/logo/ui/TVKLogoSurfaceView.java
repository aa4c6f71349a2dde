/*
 * Sizes a translucent SurfaceView to the video's aspect ratio and tracks whether its surface
 * currently exists. setVideoSize stores the video size and scale mode and requests a layout, and
 * onMeasure turns these into a measured size. The view registers itself as its own holder
 * callback, so surfaceCreated and surfaceDestroyed toggle the ready flag that isSurfaceReady
 * reports.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.SurfaceHolder;

import com.tencent.qqlive.tvkplayer.view.TVKSurfaceViewBase;

public class TVKLogoSurfaceView extends TVKSurfaceViewBase {
    private boolean surfaceReady = false;

    public TVKLogoSurfaceView(Context context) {
        super(context);
        initView();
        // Registers this view so the surface callbacks below drive surfaceReady.
        getHolder().addCallback(this);
    }

    private void initView() {
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // From API 26 on, the surface is not placed as a media overlay; on older versions it is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            setZOrderMediaOverlay(false);
        } else {
            setZOrderMediaOverlay(true);
        }
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    private int videoWidth;
    private int videoHeight;
    private int scaleMode;

    public void setVideoSize(int videoWidth, int videoHeight, int scaleMode) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.scaleMode = scaleMode;
        requestLayout();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without positive video dimensions, the default measurement is used.
        if (videoWidth > 0 && videoHeight > 0) {
            // getDefaultSize takes the spec size unless the spec is UNSPECIFIED, in which case it
            // uses the video size.
            int width = getDefaultSize(videoWidth, widthMeasureSpec);
            int height = getDefaultSize(videoHeight, heightMeasureSpec);
            float scale = 1.0f;
            if (scaleMode == 2) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (scaleMode == 6) {
                // Mode 6 example: a 1000x1000 box with a 500x1000 video takes the second branch.
                // Width becomes 500 and scale = 1000 / (0.5 * 1000) = 2, so the result is
                // 1000x2000, which fills the width and overflows the height.
                if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                } else if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                    float tmp = height;
                    scale = tmp / ((float) videoWidth / videoHeight * tmp);
                }
            } else if (scaleMode == 1) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // Other modes fit the video inside the box and keep its aspect ratio. For example,
                // 1920x1080 in a 1000x1000 box gives height 1000*1080/1920 = 562, so the size is
                // 1000x562.
                if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                } else if (videoWidth * height < width * videoHeight) {
                    width = videoWidth * height / videoHeight;
                }
            }
            float factor = 1f;
            // For modes 1 and 2 this replaces super's result with the unscaled box size, since
            // scale stays 1.
            setMeasuredDimension((int) (width * factor * scale), (int) (height * factor * scale));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // NOP
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
