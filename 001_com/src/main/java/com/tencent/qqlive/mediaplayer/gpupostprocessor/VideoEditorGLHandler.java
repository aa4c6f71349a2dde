package com.tencent.qqlive.mediaplayer.gpupostprocessor;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queues work for the post-processing GL thread: any thread posts, and the render loop runs what is
 * queued in dealMessage, where the GL context is current.
 */
class VideoEditorGLHandler {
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
