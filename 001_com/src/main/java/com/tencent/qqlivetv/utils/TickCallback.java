/*
 * Supplies a PeriodicTask with its alignment value and the work to run on each tick.
 */
package com.tencent.qqlivetv.utils;

public interface TickCallback {
    long getIntervalMillis();

    void onTick();
}
