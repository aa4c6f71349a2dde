package com.lanvenex.video.util;

import android.os.HandlerThread;
import android.os.Process;

/**
 * Starts handler threads, by default at the normal background priority.
 */
public class SafeHandlerThreadUtil {

    public static HandlerThread createAndStart(String name) {
        return createAndStart(name, Process.THREAD_PRIORITY_DEFAULT);
    }

    public static HandlerThread createAndStart(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        return thread;
    }
}
