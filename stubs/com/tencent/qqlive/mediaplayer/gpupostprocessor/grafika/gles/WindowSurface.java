// Stand-in for the post-processor's EGL window surface: none can exist, as its EglCore can't be made; it draws nothing.
package com.tencent.qqlive.mediaplayer.gpupostprocessor.grafika.gles;

import android.view.Surface;

public class WindowSurface {

    public WindowSurface(EglCore eglCore, Surface surface) {
        this(eglCore, surface, false);
    }

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
    }

    public void makeCurrent() {
    }

    public boolean swapBuffers() {
        return false;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public void release() {
    }
}
