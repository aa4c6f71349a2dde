/*
 * Coalesces posted Runnables so that only the latest one runs. It runs at an absolute uptime on a
 * Handler taken from the constructor, or built lazily from the given Looper or else the main
 * Looper. A repost replaces the waiting task, and moves its run time only when the new target is
 * more than 500 ms from the scheduled one. One shared dispatch Runnable fires, takes and clears
 * the task under the lock, then runs it; posting null, or calling cancel, drops both the task and
 * the callback.
 */
package app.config2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class DelayedTaskRunner {
    private volatile Looper looper;
    private volatile Handler handler;

    public DelayedTaskRunner() {
        pendingTask = null;
        scheduledTime = Long.MIN_VALUE;
        looper = null;
        handler = null;
    }

    public DelayedTaskRunner(Handler handler) {
        pendingTask = null;
        scheduledTime = Long.MIN_VALUE;
        looper = null;
        this.handler = handler;
    }

    public DelayedTaskRunner(Looper looper) {
        pendingTask = null;
        scheduledTime = Long.MIN_VALUE;
        this.looper = looper;
        handler = null;
    }

    private Handler getHandler() {
        Handler handler = this.handler;
        if (handler != null) return handler;
        // Second check under the lock so that concurrent first calls build just one Handler; when
        // no Looper is available the Handler stays null and post does nothing.
        synchronized (this) {
            handler = this.handler;
            if (handler != null) return handler;
            Looper looper = getLooper();
            if (looper != null) {
                handler = new Handler(looper);
                this.handler = handler;
            } else handler = null;
        }
        return handler;
    }

    private Looper getLooper() {
        Looper looper = this.looper;
        return looper != null ? looper : (this.looper = Looper.getMainLooper());
    }

    private volatile Runnable pendingTask;
    private volatile long scheduledTime;

    private void runPending() { // 派发执行
        Runnable pending;
        synchronized (this) {
            // Guards against an early callback: a dispatch seen before the scheduled uptime
            // returns and leaves the task in place, while the sentinel Long.MIN_VALUE always
            // passes.
            if (SystemClock.uptimeMillis() < scheduledTime) return;
            pending = this.pendingTask;
            this.pendingTask = null;
            this.scheduledTime = Long.MIN_VALUE;
            Handler handler = this.handler;
            if (handler != null) handler.removeCallbacks(dispatchRunnable);
        }
        // Runs outside the lock so other threads can post while the task executes.
        if (pending != null) pending.run();
    }

    private final Runnable dispatchRunnable = DelayedTaskRunner.this::runPending;

    public void post(Runnable task, long delayMillis) {
        if (task == null) {
            synchronized (this) {
                this.pendingTask = null;
                this.scheduledTime = Long.MIN_VALUE;
                Handler handler = this.handler;
                if (handler != null) handler.removeCallbacks(dispatchRunnable);
            }
            return;
        }
        Handler handler = getHandler();
        if (handler == null) return;
        delayMillis = Math.max(0, delayMillis);
        delayMillis += SystemClock.uptimeMillis();
        synchronized (this) {
            pendingTask = task;
            if (this.scheduledTime < 0) { // 尚未调度
                this.scheduledTime = delayMillis;
                handler.postAtTime(dispatchRunnable, this.scheduledTime);
                return;
            }
            // Example: scheduled for 10000 and a new target of 10300 differ by 300, so the new
            // task runs at 10000; a target of 11000 reschedules.
            if (Math.abs(delayMillis - this.scheduledTime) <= 500) return;
            this.scheduledTime = delayMillis; // 更新调度时间
            handler.removeCallbacks(dispatchRunnable);
            handler.postAtTime(dispatchRunnable, this.scheduledTime);
        }
    }

    public void cancel() {
        this.post(null, 0);
    }

}
