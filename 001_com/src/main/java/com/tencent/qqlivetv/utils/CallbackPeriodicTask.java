/*
 * Lets a PeriodicTask be driven by a swappable TickCallback: both the alignment value and the tick
 * work come from the callback, with 0 and no work while none is set.
 */
package com.tencent.qqlivetv.utils;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class CallbackPeriodicTask extends PeriodicTask {
    TickCallback callback;

    public CallbackPeriodicTask(final Looper looper, final TimeUnit unit) {
        super(looper, unit);
    }

    @Override
    protected long getIntervalMillis() {
        return callback != null ? callback.getIntervalMillis() : 0;
    }

    @Override
    public void onTick() {
        if (callback != null) callback.onTick();
    }

    public void setCallback(TickCallback callback) {
        this.callback = callback;
    }
}
