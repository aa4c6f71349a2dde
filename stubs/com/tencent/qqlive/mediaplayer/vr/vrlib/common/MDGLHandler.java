// Stand-in for the player SDK's VR library GL handler: work posted from any thread runs on the render thread when it calls dealMessage.
package com.tencent.qqlive.mediaplayer.vr.vrlib.common;

import java.util.concurrent.ConcurrentLinkedQueue;

public class MDGLHandler {
    private final ConcurrentLinkedQueue<Runnable> mQueue = new ConcurrentLinkedQueue<>();

    public void post(Runnable runnable) {
        mQueue.offer(runnable);
    }

    public void dealMessage() {
        Runnable runnable;
        while ((runnable = mQueue.poll()) != null) {
            runnable.run();
        }
    }
}
