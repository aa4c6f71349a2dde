package com.tencent.qqlivetv.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Calls onUpdate on the given looper each time the clock (getCurrentTime, in milliseconds) passes
 * to the next whole unit, from start until stop.
 */
public abstract class UpdateTimer {
    private final Handler handler;
    private final long unitMillis;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            onUpdate();
            scheduleNext();
        }
    };

    public UpdateTimer(Looper looper, TimeUnit unit) {
        handler = new Handler(looper);
        unitMillis = Math.max(1L, unit.toMillis(1));
    }

    public abstract void onUpdate();

    /**
     * The clock followed, in milliseconds; uptime unless a subclass follows another clock (for
     * example the play position).
     */
    protected long getCurrentTime() {
        return getTime();
    }

    protected long getTime() {
        return getCurrentTimeMillis();
    }

    protected long getCurrentTimeMillis() {
        return SystemClock.uptimeMillis();
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void scheduleNext() {
        long now = getCurrentTime();
        long delay = unitMillis - (now % unitMillis);
        handler.postDelayed(tick, delay < unitMillis / 2 ? unitMillis / 2 : delay);
    }
}
