// Stand-in for the reporting SDK's ThreadUtils: where the SDK would run its background and UI-async tasks; it runs none.
package com.tencent.qqlive.module.videoreport.task;

import java.util.concurrent.ExecutorService;

public final class ThreadUtils {

    /** Runs the SDK's UI-async tasks on the app's chosen thread. */
    public interface OnUiAsyncListener {

        void post(Runnable runnable);

        void postDelay(Runnable runnable, long delay);

        void remove(Runnable runnable);
    }

    private static OnUiAsyncListener sUiAsyncListener;
    private static ExecutorService sExecutor;

    private ThreadUtils() {
    }

    public static void setUiAsyncListener(OnUiAsyncListener listener) {
        sUiAsyncListener = listener;
    }

    public static void setExecutor(ExecutorService executor) {
        sExecutor = executor;
    }
}
