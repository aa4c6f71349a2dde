/*
 * Numbers app sessions per day and keeps the count in MMKV, so it survives restarts. Each
 * refreshSession call compares the stored day index with today's, then either restarts the counter
 * at 1 or increments it. It then caches day * 1000 + count in memory.
 */
package app.frequency;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;

public class FrequencySessionHelper {
    private static final String SESSION_KEY_DAY = "freq.session.day";

    private static final String SESSION_KEY_COUNTER = "freq.session.counter";

    private static final int DAY_MS = 24 * 60 * 60 * 1000;

    private static int sessionKey;

    public static void clearSessionKeys() {
        MmkvUtils.remove(SESSION_KEY_DAY);
        MmkvUtils.remove(SESSION_KEY_COUNTER);
    }

    /**
     * Returns 0 until refreshSession has run in this process; clearSessionKeys does not reset it.
     */
    public static int getSessionCount() {
        return sessionKey;
    }

    private static long getCurrentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static void refreshSession() {
        updateSession();
    }

    private static int toDayIndex(long currentTime) {
        // Whole days counted from time zero, so a time value of 172,800,000 ms gives day 2.
        return (int) (currentTime / DAY_MS);
    }

    private static void updateSession() {
        int dayIndex = MmkvUtils.getInt(SESSION_KEY_DAY, 0);
        int today = toDayIndex(getCurrentTime());
        int sessionCount = MmkvUtils.getInt(SESSION_KEY_COUNTER, 0);
        if (dayIndex != today) {
            MmkvUtils.setInt(SESSION_KEY_DAY, today);
            sessionCount = 1;
            MmkvUtils.setInt(SESSION_KEY_COUNTER, sessionCount);
        } else {
            ++sessionCount;
            MmkvUtils.setInt(SESSION_KEY_COUNTER, sessionCount);
        }
        sessionKey = combineSessionKey(today, sessionCount);
        TVCommonLog.i("FrequencySessionHelper", "session updated to " + sessionKey);
    }

    /**
     * For day 2 and the third session the key is 2003; counts of 1000 or more run into the next
     * day's range.
     */
    private static int combineSessionKey(int day, int sessionCount) {
        return day * 1000 + sessionCount;
    }
}
