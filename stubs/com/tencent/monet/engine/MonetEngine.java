// Stand-in for the monet video post-processing SDK's MonetEngine: the post-processing engine.
package com.tencent.monet.engine;

import android.opengl.EGLContext;

/** The post-processing engine: its GL context and the models and plugins it makes. */
public interface MonetEngine {
    /** Sets the engine up sharing shareContext; returns its own context, or null when it cannot. */
    EGLContext init(EGLContext shareContext);

    MonetProcessModel createProcessModel();

    MonetRenderModel createRenderModel();

    MonetPlugin createMonetPlugin(int pluginType);

    void runOnEglContext(Runnable runnable, boolean isSync);

    void deinit();
}
