/*
 * Debounces runnables on the main thread: each event cancels the pending run of the same runnable
 * and schedules it again, so events at 0 and 50 ms with the 100 ms default run it once, at 150 ms.
 */
package com.tencent.qqlivetv.model.voiceprint.util;

import android.os.Handler;
import android.os.Looper;

public class SimpleThrottle {

    private static final long DEFAULT_TIME_WINDOW = 100L;//100ms

    private static Handler sHandler = new Handler(Looper.getMainLooper());


    public static void onEvent(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
        sHandler.postDelayed(runnable, DEFAULT_TIME_WINDOW);
    }

    public static void onEvent(Runnable runnable, long gapInMills) {
        sHandler.removeCallbacks(runnable);
        sHandler.postDelayed(runnable, gapInMills);
    }

    public static void cancelEvent(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }
}
