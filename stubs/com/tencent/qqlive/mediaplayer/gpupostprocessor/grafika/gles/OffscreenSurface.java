// Stand-in for the post-processor's EGL offscreen surface: none can exist, as its EglCore can't be made; it draws nothing.
package com.tencent.qqlive.mediaplayer.gpupostprocessor.grafika.gles;

public class OffscreenSurface {

    public OffscreenSurface(EglCore eglCore, int width, int height) {
    }

    public void makeCurrent() {
    }

    public void release() {
    }
}
