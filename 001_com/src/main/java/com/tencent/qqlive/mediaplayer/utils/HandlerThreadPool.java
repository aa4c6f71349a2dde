package com.tencent.qqlive.mediaplayer.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Hands out started handler threads and ends them when they are given back.
 */
public class HandlerThreadPool {
    private static final HandlerThreadPool INSTANCE = new HandlerThreadPool();

    public static HandlerThreadPool getInstance() {
        return INSTANCE;
    }

    public HandlerThread obtain(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    /** Drops the handler's pending messages and ends the thread. */
    public void recycle(HandlerThread thread, Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (thread != null) {
            thread.quit();
        }
    }
}
