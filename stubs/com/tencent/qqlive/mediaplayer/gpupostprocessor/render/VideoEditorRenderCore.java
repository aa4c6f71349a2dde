// Stand-in for the post-processor's render core: GL post-processing is not available, so no texture is made (the listener hears -1 once the surface has a size), frames and filters are dropped and nothing is drawn.
package com.tencent.qqlive.mediaplayer.gpupostprocessor.render;

import android.graphics.SurfaceTexture;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.render.layer.VideoLayerRender;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoEditorRenderCore {
    private final VideoLayerRender.TexturePrepared mPreparedListener;
    private boolean mReported = false;

    public VideoEditorRenderCore(VideoLayerRender.TexturePrepared listener, IVEConfigChooser chooser) {
        mPreparedListener = listener;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (!mReported && mPreparedListener != null) {
            mReported = true;
            mPreparedListener.onPrepared(-1);
        }
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    }

    public void setRenderMode(int mode) {
    }

    public void copyData2Render(byte[] y, byte[] u, byte[] v, int left, int top, int width, int height) {
    }

    public void copyData2Render(ByteBuffer y, ByteBuffer u, ByteBuffer v, int format, int left, int top,
            int width, int height) {
    }

    public void copyData2Render(ByteBuffer data, int format, int left, int top, int width, int height) {
    }

    public void changeFilter(int type) {
    }

    public void drawFrame() {
    }

    public void onDrawFrame(GL10 gl) {
    }

    public void reset() {
    }

    public void destory() {
    }
}
