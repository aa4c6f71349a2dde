package com.tencent.qqlivetv.uikit.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A helper utility class, contain only static methods.
 */
public class Utils {

    private static volatile Handler sMainThreadHandler;

    /**
     * The Handler is created lazily on first use and bound to the main looper, so posts run on the
     * main thread whatever thread calls them.
     */
    private static synchronized Handler getMainThreadHandler() {
        if (sMainThreadHandler == null) {
            synchronized (Utils.class) {
                if (sMainThreadHandler == null) {
                    sMainThreadHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainThreadHandler;
    }

    /**
     * Post the runnable to the main thread, at the end of the queue.
     */
    public static void postOnMainThread(Runnable r) {
        getMainThreadHandler().post(r);
    }

    /**
     * Post the runnable to the main thread, at the front of the queue.
     */
    public static void postOnMainThreadAtFrontOfQueue(Runnable r) {
        getMainThreadHandler().postAtFrontOfQueue(r);
    }

    /**
     * Removes any pending posts of Runnable r that are in the message queue.
     */
    public static void removeCallbacks(Runnable r) {
        getMainThreadHandler().removeCallbacks(r);
    }

}
