/*
 * Reports whether the caller runs on the main thread. Until initMainThreadId is called it compares
 * the current Thread with the main Looper's thread. After that it compares the current thread id
 * with the cached main thread id.
 */
package com.tencent.qqlivetv.utils;

import android.os.Looper;

/**
 * 判断一个方法是否在主线程之中
 */
public class MainThreadChecker {
    private static int mainThreadId = -1;

    /**
     * Must be called from the main thread, otherwise it throws RuntimeException.
     */
    public static void initMainThreadId() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Can't init tid in no main thread");
        }
        mainThreadId = android.os.Process.myTid();
    }

    public static boolean isMainThread() {
        return mainThreadId == -1 ? Thread.currentThread() == Looper.getMainLooper().getThread()
                : android.os.Process.myTid() == mainThreadId;
    }
}
