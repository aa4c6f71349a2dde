package com.lanvenex.aiagent.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanvenex.video.util.ThreadPoolUtils;

/**
 * Runs work on the main thread (now, or after a delay) or in the background.
 */
public class Caller {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when already on the main thread, else posts it there.
     */
    public static void ui(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void delay(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void async(Runnable runnable) {
        ThreadPoolUtils.execTask(runnable);
    }

    public static void uiToast(final Context context, final String text, final int duration) {
        ui(() -> Toast.makeText(context, text, duration).show());
    }
}
