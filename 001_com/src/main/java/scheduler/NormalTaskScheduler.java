/*
 * Runs tasks without throttling: main tasks run at once when already on the main thread and are
 * otherwise posted there, async tasks go straight to the shared thread pool. Null tasks are
 * ignored.
 */
package scheduler;

import android.os.Looper;

import com.lanvenex.video.util.ThreadPoolUtils;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * 正常的任务调度
 *
 */
public class NormalTaskScheduler implements TaskScheduler {
    private static final String TAG = "NormalTaskScheduler";

    @Override
    public void postMain(Runnable task) {
        if (task == null) {
            return;
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "postMain " + task);
        }

        runOnMain(task);
    }

    @Override
    public void postAsync(Runnable task) {
        if (task == null) {
            return;
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "postAsync " + task);
        }

        execAsync(task);
    }

    private void runOnMain(Runnable task) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "runOnMain task = " + task);
        }

        // On the main thread the task runs inline, before `postMain` returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(task);
        }
    }


    private void execAsync(Runnable task) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "runOnAsync task = " + task);
        }

        // Every call hands its task to the pool on its own; no ordering between tasks is kept.
        ThreadPoolUtils.execTask(task);
    }

}
