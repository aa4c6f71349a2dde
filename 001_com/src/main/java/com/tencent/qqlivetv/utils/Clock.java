/*
 * Drives a periodic tick on a given Looper. A subclass supplies the current time and the work in
 * onUpdate. One self-rescheduling runnable calls onUpdate and then posts itself again, so the next
 * call lands just after the next multiple of the interval. start and stop act only on the Looper's
 * own thread, re-posting themselves when called from any other thread, so the pending runnable is
 * added or removed only there.
 */
package com.tencent.qqlivetv.utils;

import android.os.Handler;
import android.os.Looper;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.concurrent.TimeUnit;

/**
 * 时钟
 */
public abstract class Clock {
    private static final String TAG = "Clock";

    private final Handler mHandler;
    private final long mPerUnit;

    /**
     * 多延迟 1 毫秒，保证回调时已经跨过单位时间的边界
     */
    private static final long ONE_MILLIS = TimeUnit.MILLISECONDS.toMillis(1);

    private final Runnable mInnerRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.d(TAG, "mInnerRunnable.run() called");

            Clock.this.onUpdate();

            long delay = Clock.this.getDelay();
            TVCommonLog.d(TAG, "mInnerRunnable.run: delay = [" + delay + "]");

            // Removing before re-posting leaves exactly one pending tick, even if onUpdate called
            // start.
            mHandler.removeCallbacks(mInnerRunnable);
            mHandler.postDelayed(mInnerRunnable, delay);
        }
    };

    /**
     * @param looper       刷新器的线程运行的 Looper
     * @param perInterval 多久触发一次
     */
    protected Clock(Looper looper, TimeUnit perInterval) {
        mHandler = new Handler(looper);
        mPerUnit = perInterval.toMillis(1);
    }

    private long getDelay() {
        long current = getCurrentTime();
        TVCommonLog.d(TAG, "getDelay: current = [" + current + "]");
        // The delay is the time to the next boundary plus one. With a 1000 ms unit, current 12345
        // gives 1000 - 345 + 1 = 656, while 12900 gives 101, which is raised to the 500 floor.
        long delay = mPerUnit - current % mPerUnit + ONE_MILLIS;
        return delay < mPerUnit / 2 ? mPerUnit / 2 : delay;
    }

    protected abstract long getCurrentTime();

    /**
     * 当一个单位时间到来后，这里就会被调用
     */
    public abstract void onUpdate();

    /**
     * 开始时钟
     */
    public void start() {
        if (Looper.myLooper() == mHandler.getLooper()) {
            mHandler.removeCallbacks(mInnerRunnable);
            mHandler.post(mInnerRunnable);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });
        }
    }

    /**
     * 停止时钟
     */
    public void stop() {
        if (Looper.myLooper() == mHandler.getLooper()) {
            mHandler.removeCallbacks(mInnerRunnable);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            });
        }
    }


}
