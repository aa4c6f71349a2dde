// Stand-in for the danmaku engine's DanmakuDispatcher: the GL renderer (and DanmakuSurfaceView's canvas drawer) that would lay out and draw the comments; this one keeps the view size and clears the surface to transparent.
package com.tencent.qqlivetv.model.danmaku.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DanmakuDispatcher implements GLSurfaceView.Renderer, DanmakuSurfaceView.Dispatcher {
    private volatile int viewWidth;
    private volatile int viewHeight;

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    // No comments are laid out here, so there is nothing to clear on reset.
    @Override
    public void reset() {
    }

    @Override
    public void drawFrame(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    @Override
    public void drawResized(Canvas canvas, int width, int height) {
        setViewSize(width, height);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    @Override
    public void drawUpdate(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
}
