/*
 * Chooses how UI tasks run. While the directScheduler flag is set, defaultScheduler forwards posts
 * and removals to startupScheduler, which runs a task inline during quick home start and otherwise
 * queues it on AsyncUiScheduler. While the flag is cleared, tasks run inline at once and removals
 * are ignored.
 */
package app.ui;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.start.AppStartModel;
import com.tencent.qqlivetv.uikit.AsyncScheduler;

public class UiScheduler {
    public static AsyncScheduler getScheduler() {
        return defaultScheduler;
    }

    public static boolean isAsyncEnabled() {
        // Reads the same flag that setAsyncEnabled writes; it starts as true.
        return directScheduler;
    }

    public static void post(Runnable runnable) {
        postTask(runnable, false);
    }

    public static void postTask(Runnable runnable, boolean tail) {
        // A null task is silently dropped.
        if (runnable == null) {
            return;
        }
        if (defaultScheduler != null) {
            defaultScheduler.post(runnable, tail);
        } else {
            runnable.run();
        }
    }

    public static synchronized void setAsyncEnabled(boolean enabled) {
        TVCommonLog.i("UiSchedulerUtils", "setAsyncModel: " + enabled);
        directScheduler = enabled;
    }

    /**
     * Volatile, so a change made under setAsyncEnabled's lock is seen by posting threads without
     * locking.
     */
    public static volatile boolean directScheduler = true;
    public static AsyncScheduler startupScheduler = new AsyncScheduler() {
        @Override
        public void removeCallbacks(Runnable runnable, boolean b) {
            AsyncUiScheduler.removeTask(runnable);
        }

        @Override
        public void post(Runnable runnable, boolean b) {
            // Runs the task inline rather than queuing it, so a task posted during quick home
            // start runs before post returns.
            if (AppStartModel.isQuickHomeInApp()) {
                runnable.run();
                return;
            }

            AsyncUiScheduler.postTask(runnable, b);
        }
    };
    private static AsyncScheduler defaultScheduler = new AsyncScheduler() {
        @Override
        public void removeCallbacks(Runnable runnable, boolean b) {
            if (!directScheduler) {
                return;
            }
            AsyncScheduler scheduler = startupScheduler;
            if (scheduler != null) {
                scheduler.removeCallbacks(runnable, b);
            }
        }

        @Override
        public void post(Runnable runnable, boolean b) {
            if (directScheduler) {
                startupScheduler.post(runnable, b);
            } else {
                runnable.run();
            }
        }
    };
}
