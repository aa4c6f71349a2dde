package com.tencent.qqlivetv.input;

import android.os.SystemClock;

/**
 * Blocks key input for a short time: EcommerceLiveActivity blocks it after a back press closed its
 * product list, and drops key events while the block lasts.
 */
public final class InputBlocker {
    /** Uptime in ms until which input stays blocked. */
    private static volatile long blockedUntil = 0L;

    private InputBlocker() {
    }

    /**
     * Blocks input for the given time from now; a later call replaces an earlier block.
     */
    public static void blockFor(long durationMs) {
        blockedUntil = SystemClock.uptimeMillis() + durationMs;
    }

    public static boolean isBlocked() {
        return SystemClock.uptimeMillis() < blockedUntil;
    }
}
