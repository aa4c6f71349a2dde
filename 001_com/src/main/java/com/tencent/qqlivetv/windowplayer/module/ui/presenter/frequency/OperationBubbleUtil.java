/*
 * Decides from a stored FrequencyControl record whether an action has hit its count cap within a
 * time window.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.frequency;

public class OperationBubbleUtil {

    private OperationBubbleUtil() {

    }

    /**
     * Returns true only while the window is still open and the count is at or above the cap. A
     * null record or a negative first time counts as not reached.
     */
    public static boolean isLimitReached(FrequencyControl.Record record, int actionCount, long currentTimeMillis, long duration) {
        if (record == null || record.getFirstActionTime() < 0) {
            return false;
        }

        boolean isExpired = isExpired(record.getFirstActionTime(), duration, currentTimeMillis);
        boolean isOverMaxCount = record.getActionCount() >= actionCount;

        return !isExpired && isOverMaxCount;
    }

    /**
     * The comparison is strict: first 1000 with duration 500 is expired at 1501 but not at 1500.
     */
    public static boolean isExpired(long firstActionTime, long duration, long currentTimeMillis) {
        return firstActionTime + duration < currentTimeMillis;
    }
}
