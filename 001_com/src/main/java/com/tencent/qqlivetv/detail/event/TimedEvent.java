/*
 * Carries a time in milliseconds, fixed at construction, and a mutable forced flag.
 */
package com.tencent.qqlivetv.detail.event;

public class TimedEvent {
    public final long timeMillis;

    public boolean isForced;

    public TimedEvent(long time, boolean isForced) {
        this.timeMillis = time;
        this.isForced = isForced;
    }
}
