/*
 * Lazily starts one background HandlerThread and shares a Handler bound to its looper, so work
 * posted by any caller runs one item at a time on that thread.
 */
package app.data3;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * @Desc Handler管理类
 * 采用双重校验锁确保Handler唯一性
 */
public class HandlerHolder {
    private static volatile Handler handler;

    private HandlerHolder() {
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (HandlerHolder.class) {
                // Rechecked under the lock so that two racing first callers start only one thread.
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("OperatorHandlerThread");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }
}
