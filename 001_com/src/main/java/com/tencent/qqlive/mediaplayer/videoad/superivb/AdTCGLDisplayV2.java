package com.tencent.qqlive.mediaplayer.videoad.superivb;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL program that draws an ad's YUV frames. Its shaders are not in this build: it keeps the view
 * size and color format it is given and draws nothing.
 */
public class AdTCGLDisplayV2 {
    private int mViewWidth;
    private int mViewHeight;
    private int mColorFormat;

    public void reset() {
    }

    public void switchShader(int colorFormat) {
        mColorFormat = colorFormat;
    }

    public void SetViewWidthAndHeight(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    public void draw(GL10 gl, ByteBuffer y, ByteBuffer u, ByteBuffer v, int srcWidth, int srcHeight, int dstWidth,
            int dstHeight, float degree, boolean isFull, int offsetX, int offsetY, float scaleX, float scaleY,
            int xyAxis, int ratioW, int ratioH) {
    }

    public void draw(GL10 gl, byte[] y, byte[] u, byte[] v, int srcWidth, int srcHeight, int dstWidth,
            int dstHeight, float degree, boolean isFull, int offsetX, int offsetY, float scaleX, float scaleY,
            int xyAxis, int ratioW, int ratioH) {
    }

    public void draw_uv(GL10 gl, ByteBuffer y, ByteBuffer uv, int srcWidth, int srcHeight, int dstWidth,
            int dstHeight, float degree, boolean isFull, int offsetX, int offsetY, float scaleX, float scaleY,
            int xyAxis, int ratioW, int ratioH) {
    }
}
