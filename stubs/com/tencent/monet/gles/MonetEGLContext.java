// Stand-in for the monet video post-processing SDK's MonetEGLContext: the engine's GL context (the stand-in makes none).
package com.tencent.monet.gles;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;

/** The engine's GL context; the stand-in has no GL, so none is made. */
public class MonetEGLContext {

    /** Makes the context sharing shareContext; false, as none can be made. */
    public boolean create(EGLContext shareContext, EGLConfig config) {
        return false;
    }

    public EGLContext getEglContext() {
        return null;
    }

    public void release() {
    }
}
