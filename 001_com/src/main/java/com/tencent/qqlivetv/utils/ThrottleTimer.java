/*
 * Rate-limits actions with one static timestamp, shared by every caller and read from the synced
 * clock; shouldTriggerDefault uses an 800 ms interval. Example: last allowed at 10000 and a call
 * at 10500 give 500 < 800, so the call is refused and the timestamp stays.
 */
package com.tencent.qqlivetv.utils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;

public final class ThrottleTimer {

    private static long lastTriggerTime;

    private static final long DEFAULT_INTERVAL = 800;

    /**
     * 是否启动Debug模式
     */
    private static boolean debugEnabled = false;

    public static long getTimeSyncMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static boolean shouldTriggerDefault() {
        return shouldTrigger(DEFAULT_INTERVAL);
    }

    // 距上次触发不少于 interval 毫秒时返回 true 并记录本次时间
    public static boolean shouldTrigger(long interval) {
        boolean should = false;
        long current = getTimeSyncMillis();
        // Math.abs also counts a backward clock jump of at least interval as elapsed;
        // lastTriggerTime starts at 0, so the first call passes whenever the synced time is at
        // least interval.
        if (Math.abs(current - lastTriggerTime) >= interval) {
            lastTriggerTime = current;
            should = true;
        }
        if (debugEnabled) {
            TVCommonLog.isDebug();
        }
        return should;
    }
}
