// Stand-in for the monet video post-processing SDK's MonetEngineFactory: makes the post-processing engine.
package com.tencent.monet.engine;

import android.content.Context;
import android.opengl.EGLContext;

/**
 * Makes the post-processing engine. The stand-in has no native engine or GL context: its engine
 * cannot be set up (init answers null) and makes no models or plugins.
 */
public class MonetEngineFactory {

    public static MonetEngine create(Context context) {
        return new MonetEngine() {
            @Override
            public EGLContext init(EGLContext shareContext) {
                return null;
            }

            @Override
            public MonetProcessModel createProcessModel() {
                return null;
            }

            @Override
            public MonetRenderModel createRenderModel() {
                return null;
            }

            @Override
            public MonetPlugin createMonetPlugin(int pluginType) {
                return null;
            }

            @Override
            public void runOnEglContext(Runnable runnable, boolean isSync) {
            }

            @Override
            public void deinit() {
            }
        };
    }
}
