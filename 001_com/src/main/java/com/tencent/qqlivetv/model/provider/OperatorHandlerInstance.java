package com.tencent.qqlivetv.model.provider;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The handler of the one worker thread on which database requests (and other small jobs) run in
 * order.
 */
public class OperatorHandlerInstance {
    private static volatile Handler sHandler;

    public static Handler getInstance() {
        if (sHandler == null) {
            synchronized (OperatorHandlerInstance.class) {
                if (sHandler == null) {
                    HandlerThread thread = new HandlerThread("OperatorHandlerThread");
                    thread.start();
                    sHandler = new Handler(thread.getLooper());
                }
            }
        }
        return sHandler;
    }
}
