package io;

import android.os.Handler;
import android.os.Looper;

import com.lanvenex.video.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's boot state. Boot is complete once app init has finished and the wait left for the
 * splash ad ({@link #setRemainingWaitMillis(long)}) has passed; work that should not compete with
 * the first screen is held until then. While booting, the status bar activates a limited number of
 * items per sync and views are not previewed.
 */
public final class AppState2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Runnable> afterBoot = new ArrayList<>();
    private static volatile boolean bootCompleted;

    private AppState2() {
    }

    public static boolean isBootCompleted() {
        return bootCompleted;
    }

    /** Whether per-sync limits are off: they apply only while booting. */
    public static boolean isUnlimited() {
        return bootCompleted;
    }

    /** Whether view previews are off: they are while booting. */
    public static boolean isPreviewDisabled() {
        return !bootCompleted;
    }

    /**
     * Called when app init has finished, with the time the splash ad still needs; boot completes
     * that long after (at once for 0 or less) and the held work runs.
     */
    public static void setRemainingWaitMillis(long waitMillis) {
        if (waitMillis > 0) {
            MAIN.postDelayed(AppState2::completeBoot, waitMillis);
        } else {
            MAIN.post(AppState2::completeBoot);
        }
    }

    private static void completeBoot() {
        List<Runnable> tasks;
        synchronized (afterBoot) {
            if (bootCompleted) {
                return;
            }
            bootCompleted = true;
            tasks = new ArrayList<>(afterBoot);
            afterBoot.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /** Runs the task on the main thread once boot is complete (now, when it already is). */
    public static void runAfterBoot(Runnable task) {
        synchronized (afterBoot) {
            if (!bootCompleted) {
                afterBoot.add(task);
                return;
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Same as {@link #runAfterBoot(Runnable)}. */
    public static void onAppStateReady(Runnable task) {
        runAfterBoot(task);
    }

    /** Runs the task on a worker thread once boot is complete. */
    public static void onAppStateReadyAsync(Runnable task) {
        runAfterBoot(() -> ThreadPoolUtils.execTask(task));
    }

    /** Same as {@link #onAppStateReadyAsync(Runnable)}. */
    public static void post(Runnable task) {
        onAppStateReadyAsync(task);
    }

    /** Runs the task on a worker thread now. */
    public static void execute(Runnable task) {
        ThreadPoolUtils.execTask(task);
    }
}
