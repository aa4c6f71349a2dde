package app.detail2;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.LockInfo;

/**
 * Tells whether an item carrying a LockInfo is still locked. An item without LockInfo is never
 * locked; one with an unLockTime (server time, in seconds) is locked until that time, read on the
 * server-aligned clock; one without an unLockTime stays locked (for example a record that may not
 * be played).
 */
public class LockChecker {
    private static final String TAG = "LockChecker";

    public static boolean isLocked(LockInfo lockInfo) {
        if (lockInfo == null) {
            return false;
        }
        if (lockInfo.unLockTime <= 0) {
            return true;
        }
        return now() < lockInfo.unLockTime * 1000L;
    }

    /**
     * Milliseconds until the item unlocks: 0 when it is not locked or its time has come, and
     * Long.MAX_VALUE when it has no unlock time.
     */
    public static long getUnlockDelay(LockInfo lockInfo) {
        if (lockInfo == null) {
            return 0L;
        }
        if (lockInfo.unLockTime <= 0) {
            return Long.MAX_VALUE;
        }
        return Math.max(0L, lockInfo.unLockTime * 1000L - now());
    }

    /**
     * Checks the lock again on the current clock and logs the outcome with the caller's reason;
     * returns whether the item is unlocked now.
     */
    public static boolean tryUnlock(LockInfo lockInfo, String reason) {
        boolean unlocked = !isLocked(lockInfo);
        TVCommonLog.i(TAG, "tryUnlock: reason=" + reason + ", unlocked=" + unlocked
                + ", delay=" + getUnlockDelay(lockInfo));
        return unlocked;
    }

    private static long now() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }
}
