// Stand-in for the post-processor's EGL helper (EglCore): GL post-processing is not available, so no EGL display or context can be made.
package com.tencent.qqlive.mediaplayer.gpupostprocessor.grafika.gles;

import android.opengl.EGLContext;

public class EglCore {

    public EglCore(EGLContext sharedContext, int flags) {
        throw new RuntimeException("EGL is not available for post-processing");
    }

    public void release() {
    }
}
