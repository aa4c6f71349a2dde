/*
 * Task executor that picks where work runs. Sync tasks always run on the main thread: at once if
 * the caller is already there and the delay is zero, otherwise posted. Async tasks go to the
 * thread pool, except on a device with one CPU, where they are handled like sync tasks.
 * getPoolSize gives 1 in the upgrade process, 4 in the webview process and 0 elsewhere.
 */
package app.threading;

import android.os.Looper;

import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;

import util.compat.CpuCount;

import java.util.concurrent.TimeUnit;

import launch.TaskExecutor;

public class DelayedTaskScheduler implements TaskExecutor {
    private boolean mainThreadOnly;

    public DelayedTaskScheduler() {
        mainThreadOnly = CpuCount.getCpuCount() == 1;
    }

    @Override
    public void executeSync(Runnable task, long delay) {
        // A zero delay on the main thread runs inline; a positive delay is still posted even
        // there, so it waits for the delay to pass.
        if (delay == 0 && Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ThreadPoolUtils.postDelayRunnableOnMainThread(task, delay);
        }
    }

    @Override
    public int getPoolSize() {
        int poolSize = 0;
        if (!ProcessUtils.isInMainProcess()) {
            if (ProcessUtils.isInUpgradeProcess()) {
                poolSize = 1;
            } else if (ProcessUtils.isInWebviewProcess()) {
                poolSize = 4;
            }
        }
        return poolSize;
    }


    @Override
    public void executeAsync(Runnable task, final long delay) {
        // The single-CPU check is fixed at construction, so the choice of main thread or pool does
        // not change later.
        if (mainThreadOnly)
            if (delay == 0 && Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                ThreadPoolUtils.postDelayRunnableOnMainThread(task, delay);
            }
        else {
            if (delay == 0) {
                ThreadPoolUtils.execTask(task);
            } else {
                ThreadPoolUtils.excuteWithDelay(task, delay, TimeUnit.MILLISECONDS);
            }
        }
    }
}
