/*
 * Runnable base class that calls onStart once, then alternates doWork with a sleep until stop sets
 * a volatile flag.
 */
package com.tencent.ads.v2.utils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdReporter;

/**
 * 周期执行器，每隔一段时间执行一次 doWork，直到 stop 被调用
 */
public abstract class PeriodicTask implements Runnable {

    private static final String tag = PeriodicTask.class.getSimpleName();

    private volatile boolean stopped;

    public synchronized void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        onStart();
        try {
            // The flag is read only before each doWork, so after stop the current sleep still
            // completes; an interrupt or any exception from doWork ends the loop and is reported.
            while (!stopped) {
                doWork();
                Thread.sleep(getIntervalMillis());
            }
            AdLogger.debug(tag, "CountDownRunnable FINISH");
        } catch (Exception e) {
            AdReporter.report(e, "CountDownRunnable");
            AdLogger.error(tag, e);
        }
    }

    /**
     * Default pause of 100 ms between the end of one doWork and the start of the next.
     */
    protected int getIntervalMillis() {
        return 100;
    }

    // 进入循环前执行一次
    protected abstract void onStart();

    // 每个周期执行一次
    protected abstract void doWork();
}
