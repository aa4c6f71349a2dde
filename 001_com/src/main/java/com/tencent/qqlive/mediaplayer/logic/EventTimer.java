package com.tencent.qqlive.mediaplayer.logic;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One named thread that runs repeating timers and one-off events, in milliseconds, in the order they
 * fall due. Released, it runs nothing more.
 */
class EventTimer {
    private ScheduledExecutorService mExecutor;
    private int mLastTimerId = 0;

    /** Returns 0: the thread is ready. */
    public int init(final String name) {
        mExecutor = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, name));
        return 0;
    }

    /** Returns the timer's id, never 0. */
    public synchronized int addTimer(long delayMs, long periodMs, Runnable task) {
        mExecutor.scheduleAtFixedRate(task, delayMs, periodMs, TimeUnit.MILLISECONDS);
        return ++mLastTimerId;
    }

    public void addEvent(long delayMs, Runnable task) {
        mExecutor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    public void release() {
        mExecutor.shutdownNow();
    }
}
