package com.tencent.ads.view.wsj.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;

/**
 * Stand-in for the ad SDK's GL texture renderer: it sets up no GL context and gives no texture, so
 * its callback is never called and no corner ad video is drawn.
 */
public class SuperCornerTextureRenderer {

    public SuperCornerTextureRenderer(Context context, Object value1, int value2, int value3) {
    }

    private GLRendererBase.Callback callback;

    private SurfaceTexture surfaceTexture;

    public void setSurfaceSize(int value, int value1) {
    }

    public void setVideoSize(int value, int value1) {
    }

    public void release() {
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setCallback(GLRendererBase.Callback callback) {
        this.callback = callback;
    }
}
