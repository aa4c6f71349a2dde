/*
 * Singleton that schedules a runnable on ThreadPoolUtils with an initial delay and a repeat period
 * in seconds. Both values are read from the JSON string under config key timer_config and raised
 * to at least 3600.
 */
package app.timer;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TimerManager {

    private static TimerManager mInstance;

    private TimerManager() {

    }

    /**
     * The outer null check skips the lock once the instance exists. ensureInstance rechecks under
     * the class lock.
     */
    public static TimerManager getInstance() {
        if (mInstance == null) {
            ensureInstance();
        }
        return mInstance;
    }

    private static synchronized void ensureInstance() {
        if (mInstance == null) {
            mInstance = new TimerManager();
        }
    }

    public void schedule(Runnable runnable) {
        ThreadPoolUtils.excuteWithDelayAndPeriod(runnable,
                getTimerConfig("delay"),
                getTimerConfig("period"),
                TimeUnit.SECONDS);
    }

    /**
     * Missing config, bad JSON or an absent key leave time at 0, because getLong throws and the
     * exception is caught and logged; the floor then raises it to 3600. Example:
     * {"delay":60,"period":7200} gives a delay of 3600 and a period of 7200.
     */
    private long getTimerConfig(String timeConstant) {
        long time = 0;
        String timerConfig = ConfigManager.getInstance().getConfig("timer_config");
        TVCommonLog.i("TimerManager", "getTimerConfig timerConfig:" + timerConfig);
        if (!TextUtils.isEmpty(timerConfig)) {
            try {
                JSONObject json = new JSONObject(timerConfig);
                time = json.getLong(timeConstant);
            } catch (Exception e) {
                TVCommonLog.e("TimerManager", "getTimerConfig Exception:" + e.getMessage());
            }
        }
        // 延迟和周期至少 3600 秒
        if (TextUtils.equals(timeConstant, "delay") && time < 3600L) {
            time = 3600L;
        }
        if (TextUtils.equals(timeConstant, "period") && time < 3600L) {
            time = 3600L;
        }
        return time;
    }
}
