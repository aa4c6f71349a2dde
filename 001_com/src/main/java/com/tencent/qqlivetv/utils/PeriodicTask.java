/*
 * Runs onTick repeatedly on a given Looper. Each tick is scheduled just after the next whole
 * multiple of one unit of the given TimeUnit, measured against the value getIntervalMillis
 * returns. The Handler holds the only pending tick. start and stop move onto the looper thread
 * when called from elsewhere, so running and the posted callback change only there.
 */
package com.tencent.qqlivetv.utils;

import android.os.Handler;
import android.os.Looper;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.concurrent.TimeUnit;

public abstract class PeriodicTask {
    private static final long tickMillis = TimeUnit.MILLISECONDS.toMillis(1);
    public final Handler handler;
    private final long periodMillis;
    private boolean running = false;
    public final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            long delay = computeNextDelay();

            TVCommonLog.isDebug();

            // The next tick is queued before onTick runs, so onTick's run time does not shift the
            // schedule, and a stop() from inside onTick still removes it.
            handler.removeCallbacks(this);
            handler.postDelayed(this, delay);

            onTick();
        }
    };

    protected PeriodicTask(final Looper looper, final TimeUnit unit) {
        this.handler = new Handler(looper);
        this.periodMillis = unit.toMillis(1);
    }

    public long computeNextDelay() {
        // Example with TimeUnit.SECONDS (period 1000 ms, tick 1 ms): a value of 1200 gives 1000 -
        // 200 + 1 = 801 ms, and 1700 gives 301, which is raised to the 500 ms half-period floor.
        long currentTimeMillis = getIntervalMillis();

        TVCommonLog.isDebug();

        // schedule on next period
        long delay = (periodMillis - currentTimeMillis % periodMillis) + tickMillis;
        // next tick must be at least half period later
        return delay < (periodMillis / 2) ? periodMillis / 2 : delay;
    }

    protected abstract long getIntervalMillis();

    public abstract void onTick();

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if(Looper.myLooper() == handler.getLooper()) {
            running = true;
            handler.removeCallbacks(tickRunnable);
            handler.post(tickRunnable);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });
        }
    }

    public void stop() {
        if(Looper.myLooper() == handler.getLooper()) {
            handler.removeCallbacks(tickRunnable);
            running = false;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            });
        }
    }
}
