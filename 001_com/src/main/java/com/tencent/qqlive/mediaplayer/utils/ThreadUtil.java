package com.tencent.qqlive.mediaplayer.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The player's shared threads: a worker pool, a scheduler for timeouts, one looper thread for its
 * handlers, and posting to the main thread.
 */
public class ThreadUtil {
    // With an unbounded queue the pool never grows past its core size, so the core is the full 8
    // threads and idle ones still end after 30 seconds.
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(8, 8, 30L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private static ScheduledExecutorService sScheduler;
    private static HandlerThread sLooperThread;
    private static Handler sMainHandler;

    public static synchronized ScheduledExecutorService getScheduledExecutorServiceInstance() {
        if (sScheduler == null) {
            sScheduler = Executors.newScheduledThreadPool(2);
        }
        return sScheduler;
    }

    /** The looper of the player's shared handler thread, started on first use. */
    public static synchronized Looper getThreadLooper() {
        if (sLooperThread == null) {
            sLooperThread = new HandlerThread("TVK_ThreadUtil");
            sLooperThread.start();
        }
        return sLooperThread.getLooper();
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static void postRunnableOnMainThread(Runnable runnable) {
        mainHandler().post(runnable);
    }

    /** Posts to the front of the main thread's queue. */
    public static void postRunnableOnMainThreadFront(Runnable runnable) {
        mainHandler().postAtFrontOfQueue(runnable);
    }
}
