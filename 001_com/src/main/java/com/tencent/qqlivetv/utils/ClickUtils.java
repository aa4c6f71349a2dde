package com.tencent.qqlivetv.utils;

import android.os.SystemClock;

/**
 * Guards against repeated clicks: a click is allowed only when the last allowed one lies at least
 * MIN_INTERVAL_MS in the past.
 */
public class ClickUtils {

    /** The same 800 ms window that H5Helper.isFastClick uses against repeated clicks. */
    private static final long MIN_INTERVAL_MS = 800;

    private static long lastClickTime = 0;

    /**
     * True when the click may go on; a refused click does not move the window, so it is measured
     * from the last allowed click.
     */
    public static synchronized boolean canClick() {
        final long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
