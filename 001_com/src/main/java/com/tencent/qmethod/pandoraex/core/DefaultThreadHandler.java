/*
 * Lazily starts one shared background HandlerThread and hands out a Handler on its looper;
 * double-checked locking on the Utils class lock keeps concurrent first callers to a single
 * thread.
 */
package com.tencent.qmethod.pandoraex.core;

import android.os.Handler;
import android.os.HandlerThread;

public class DefaultThreadHandler {

    private static volatile Handler sDefaultHandler;

    private static HandlerThread sDefaultThread;

    /**
     * 获取默认Handler 对应的线程
     */
    public static Handler getDefaultThreadHandler() {
        if (sDefaultHandler == null) {
            synchronized (Utils.class) {
                if (sDefaultHandler == null) {
                    sDefaultThread = new HandlerThread("QMethodPandoraEx");
                    sDefaultThread.start();
                    sDefaultHandler = new Handler(sDefaultThread.getLooper());
                }
            }
        }
        return sDefaultHandler;
    }
}
