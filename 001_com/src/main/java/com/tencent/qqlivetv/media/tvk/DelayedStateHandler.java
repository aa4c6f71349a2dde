/*
 * Turns TickHandler's repeated ticks into a one-shot delay: entry records an uptime start, and
 * each tick compares elapsed time against delayMs before firing the subclass's onDelayElapsed once
 * and calling clearPlayer.
 */
package com.tencent.qqlivetv.media.tvk;

import android.os.SystemClock;

/**
 * state handler 增加延时
 */
public abstract class DelayedStateHandler extends TickHandler {
    private long startTime;
    private final long delayMs;

    protected DelayedStateHandler(long delayMs) {
        super(delayMs);
        this.delayMs = delayMs;
    }

    @Override
    protected void onEnter(PlayerContext player, Object src, Object dst, Object... extras) {
        // Set before super.onEnter, so even a tick that follows at once measures from this entry.
        startTime = SystemClock.uptimeMillis();
        super.onEnter(player, src, dst, extras);
    }

    @Override
    protected void onLeave(PlayerContext player, Object dst) {
        super.onLeave(player, dst);
    }

    @Override
    protected void onTick(PlayerContext player) {
        long curTime = SystemClock.uptimeMillis();
        long duration = curTime - startTime;

        // With delayMs 800 and entry at 10000, a tick at 10799 waits; one at 10800 fires.
        if (duration >= delayMs) {
            onDelayElapsed(player);
            clearPlayer();
        }
    }

    protected abstract void onDelayElapsed(PlayerContext player);
}
