/*
 * Holds the crash and silent-failure counters and the recovery thresholds, all kept in the
 * "sp_video_recovery" MMKV store. Values are read once, at construction, and each counter change
 * is written back at once. updateOnlineConfig writes new thresholds to the store only, so they
 * take effect when a later RecoveryConfig loads them.
 */
package app.recovery;

import android.text.TextUtils;

import com.lanvenex.video.util.MmkvUtils;
import com.tencent.mmkv.MMKV;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoveryConfig {

    /**
     * RecoveryManager compares against this with >, so with the default 4 recovery needs a count
     * of 5.
     */
    private int minCrashCount = 4;
    private int silentFailCount = 0;

    // 当前崩溃的累计次数
    private int crashCount = 0;
    /**
     * Stored as an int, and only the value 1 means open.
     */
    private boolean isOpen = true;
    // 启动后清除崩溃计数前的延迟（秒）
    private int startProcessTime = 20;
    // 延迟检测的时间（秒）
    private int pageDelayTime = 5;
    private MMKV prefs = null;

    public RecoveryConfig() {
        loadConfig();
    }

    private void loadConfig() {
        prefs = MmkvUtils.getMultiMmkv("sp_video_recovery");

        // Each read falls back to the given default when the key is absent.
        minCrashCount = prefs.getInt("start_process_error_times", minCrashCount);
        crashCount = prefs.getInt("ktcp.video.recovery.current.crash.count", 0);
        silentFailCount = prefs.getInt("ktcp.video.recovery.silent.fail.count", 0);
        isOpen = prefs.getInt("is_open", 1) == 1;
        startProcessTime = prefs.getInt("start_process_time", 20);
        pageDelayTime = prefs.getInt("start_process_delay_time", 5);

        RecoveryLog.logInfo("RecoveryConfig", "init mMinCrashCount = " + minCrashCount + " mCurrentCrashCount = "
                + crashCount + " mCurrentSilentFailCount = " + silentFailCount
                + " mMinSilentFailCount = 3 mIsOpen = " + isOpen);
    }

    private void saveInt(String key, int value) {
        prefs.putInt(key, value).apply();
    }

    public void resetCrashCount() {
        crashCount = 0;
        saveInt("ktcp.video.recovery.current.crash.count", crashCount);
    }

    public void resetSilentFailCount() {
        silentFailCount = 0;
        saveInt("ktcp.video.recovery.silent.fail.count", silentFailCount);
    }

    public int getStartProcessTime() {
        return startProcessTime;
    }

    public int getCrashCount() {
        return crashCount;
    }

    public int getSilentFailCount() {
        return silentFailCount;
    }

    public int getMinCrashCount() {
        return minCrashCount;
    }

    public int getPageDelayTime() {
        return pageDelayTime;
    }

    public void increaseCrashCount() {
        // The pre-increment stores the new value, so a count of 4 is saved as 5.
        saveInt("ktcp.video.recovery.current.crash.count", ++crashCount);
    }

    public void increaseSilentFailCount() {
        saveInt("ktcp.video.recovery.silent.fail.count", ++silentFailCount);
    }

    public int getMinSilentFailCount() {
        // Fixed rather than stored; with the > test, mode 2 needs 4 silent failures.
        return 3;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void updateOnlineConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            // optInt returns the default when a key is missing or not a number, so an omitted key
            // resets the stored value instead of keeping the old one.
            int minCrashCount_ = json.optInt("start_process_error_times", 4);
            int isOpen_ = json.optInt("is_open", 1);
            int startProcessTime_ = json.optInt("start_process_time", 20);
            int pageDelayTime_ = json.optInt("start_process_delay_time", 5);

            // Only the store changes; this instance's fields keep the values they were loaded
            // with.
            prefs.putInt("start_process_error_times", minCrashCount_);
            prefs.putInt("is_open", isOpen_);
            prefs.putInt("start_process_time", startProcessTime_);
            prefs.putInt("start_process_delay_time", pageDelayTime_);

            RecoveryLog.logInfo("RecoveryConfig", "updateOnlineConfig success.");
        } catch (JSONException e) {
            RecoveryLog.logError("RecoveryConfig", "updateOnlineConfig failed. " + e);
        }
    }

    @Override
    public String toString() {
        return "RecoveryConfig{" + ", mIsOpen = " + isOpen + ", mMinCrashCount=" + minCrashCount
                + ", mCurrentCrashCount=" + crashCount + ", mStartProcessTime = "
                + startProcessTime + ", mPageDelayTime = " + pageDelayTime + '}';
    }
}
