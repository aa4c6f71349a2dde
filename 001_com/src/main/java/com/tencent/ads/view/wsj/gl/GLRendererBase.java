package com.tencent.ads.view.wsj.gl;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the ad SDK's GL renderers. Only the callback the corner view implements is here.
 */
public class GLRendererBase {

    /**
     * Lifecycle of the renderer's GL context and of its components (the video texture).
     */
    public interface Callback {
        void onGlInited();

        void onGlInitFailed();

        void onGlDeinited();

        void onGlComponentsInited(AtomicBoolean readBool);

        void onGlComponentsInitFailed();

        void onGlComponentsDeinited();
    }
}
