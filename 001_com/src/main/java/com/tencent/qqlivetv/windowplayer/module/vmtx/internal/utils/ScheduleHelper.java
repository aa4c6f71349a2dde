/*
 * Posts Runnables to the main thread through one Handler, created the first time it is needed and
 * owned by this helper. ISchedulerTask wraps one action. The NO_OP sentinel is never posted or
 * removed, so createNoOpTask yields a task that ignores schedule and cancel.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 简单调度器
 */
public class ScheduleHelper {
    public static final Runnable NO_OP = ScheduleHelper::doNothing;

    private Handler handler = null;

    /**
     * If the Handler was never created, nothing can have been posted through it, so returning
     * early loses nothing.
     */
    public void removeCallback(Runnable runnable) {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(runnable);
    }

    public void removeAllCallbacks() {
        if (handler == null) {
            return;
        }
        // A null token removes every pending callback and message on this helper's Handler only.
        // Posts made through other ScheduleHelper instances are not touched.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The Handler is created lazily on the main Looper, so posted work always runs on the main
     * thread, whatever thread posts it.
     */
    public Handler getHandler() {
        if (handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public ISchedulerTask createTask(Runnable runnable) {
        return new RunnableTask(runnable);
    }

    public ISchedulerTask createNoOpTask() {
        return createTask(NO_OP);
    }

    public void post2(Runnable runnable) {
        getHandler().post(runnable);
    }

    public void postDelayed2(Runnable runnable, long millis) {
        getHandler().postDelayed(runnable, millis);
    }

    private static void doNothing() {
    }

    /**
     * Inner class bound to its ScheduleHelper, so it posts and removes through that helper's
     * Handler.
     */
    private class RunnableTask implements ISchedulerTask {
        private Runnable action = null;

        public RunnableTask(Runnable action) {
            this.action = action;
        }

        @Override
        public ISchedulerTask cancel() {
            // The identity check against NO_OP skips the Handler entirely for no-op tasks.
            if (action != NO_OP) {
                ScheduleHelper.this.removeCallback(action);
            }
            return this;
        }

        /**
         * Swaps the action without cancelling the old one. An old action that was already
         * scheduled stays posted, and a later cancel removes only the new action.
         */
        @Override
        public ISchedulerTask replace(Runnable action) {
            this.action = action;
            return this;
        }

        @Override
        public ISchedulerTask schedule(long delayMillis) {
            if (action != NO_OP) {
                // Scheduling the same action twice posts it twice. One cancel removes both,
                // because removeCallbacks matches every pending post of that Runnable.
                ScheduleHelper.this.postDelayed2(action, delayMillis);
            }
            return this;
        }

        @Override
        public ISchedulerTask schedule() {
            // Goes through SchedulerTaskUtils.scheduleNow, which calls schedule(0), so the action
            // is posted with zero delay.
            return SchedulerTaskUtils.scheduleNow(this);
        }

    }

    public interface ISchedulerTask {
        ISchedulerTask cancel();

        ISchedulerTask replace(Runnable runnable);

        ISchedulerTask schedule(long delayMillis);

        ISchedulerTask schedule();
    }
}
