// Stand-in for the monet video post-processing SDK's MonetEGLSurface: a GL surface drawn to (the stand-in draws nothing).
package com.tencent.monet.gles;

import android.view.Surface;

/** A GL surface on a window surface; the stand-in draws nothing, so it only keeps the surface. */
public class MonetEGLSurface {
    private Surface surface;

    public MonetEGLSurface(MonetEGLContext context) {
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void swapBuffers() {
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public void release() {
        surface = null;
    }
}
