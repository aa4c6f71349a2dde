/*
 * Runs Runnables on the main looper through one lazily created Handler. runOnMainThread executes
 * at once when already on the main thread and otherwise queues the task. postDelayed always
 * queues.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

/**
 * 直接在主线程中运行runnable
 */
public class MainThreadRunner {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadRunner() {

    }

    /**
     * 在主线程中运行一个runnable
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainThreadRunnerHolder.instance.handler.post(runnable);
        }
    }

    /**
     * A null runnable is ignored and reported as true. Otherwise this returns
     * Handler.postDelayed's result, with delay in milliseconds.
     */
    public static boolean postDelayed(Runnable runnable, int delay) {
        if (runnable != null) {
            return MainThreadRunnerHolder.instance.handler.postDelayed(runnable, delay);
        } else {
            return true;
        }
    }

    private static final class MainThreadRunnerHolder {
        public static final MainThreadRunner instance = new MainThreadRunner();
    }
}
