/*
 * Holds boost-scheduling settings read once, when the class is first initialised, from the
 * "boost_schedule_cfg" config as JSON. Each field starts at a default that stays in place when the
 * config is empty or not valid JSON, and any key missing from the JSON falls back to that same
 * default.
 */
package app.schedule2;

import android.text.TextUtils;

import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.TvProcessUtils;

import com.lanvenex.utils.log.TVCommonLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleConfig {

    private static int boostMode = 0;

    private static int asyncTaskCount = 1;

    private static int bootTime = 30;

    private static boolean checkCpuWaitPercent = false;

    private static boolean freqControl = false;

    /**
     * The product 600,000,000 is computed in int, which it fits, and then widened to long.
     */
    private static long idleIntervalLow = 10 * 60 * 1000 * 1000;

    private static long idleIntervalOther = 5 * 60 * 1000 * 1000;

    private static boolean underAdExe = false;

    static {
        loadConfig();
    }

    public static int getBootTime() {
        return bootTime;
    }

    public static long getIdleIntervalLow() {
        return idleIntervalLow;
    }

    public static int getAsyncTaskCount() {
        return asyncTaskCount;
    }

    public static int getBoostMode() {
        return boostMode;
    }

    public static boolean isCheckCpuWaitPercent() {
        return checkCpuWaitPercent;
    }

    public static boolean isBoostEnabled() {
        // Boost counts as on only for mode 1; any other value, including 2, reads as off.
        return getBoostMode() == 1;
    }

    public static boolean isUnderAdExe() {
        return underAdExe;
    }

    public static boolean isFreqControl() {
        return freqControl;
    }

    private static void loadConfig() {
        String config = ConfigManager.getInstance().getConfig("boost_schedule_cfg", "");
        TVCommonLog.d("ScheduleConfigUtil", "loadConfig: " + config);
        if (!TextUtils.isEmpty(config)) {
            JSONObject json;
            // Only the constructor can throw here, because the opt getters return defaults
            // instead, so a parse failure leaves every field at its default.
            try {
                json = new JSONObject(config);
                boostMode = json.optInt("enable_boost", 0);
                // Taking the maximum with the current value keeps the count at least 1; e.g. a
                // configured 0 still gives 1.
                asyncTaskCount = Math.max(json.optInt("max_async_count", 1), asyncTaskCount);
                bootTime = json.optInt("boot_time", 30);
                checkCpuWaitPercent = json.optBoolean("check_cpu_wait_percent", false);
                freqControl = json.optBoolean("freq_control", false);
                idleIntervalLow = json.optLong("idle_interval_low", 10 * 60 * 1000 * 1000);
                idleIntervalOther = json.optLong("idle_interval_other", 5 * 60 * 1000 * 1000);
                underAdExe = json.optBoolean("under_ad_exe", false);
                boolean useCoreCount = json.optBoolean("use_core_count", false);
                if (useCoreCount) {
                    // With core counts on, the count is raised to the core count if that is
                    // larger; 4 cores and a configured 2 give 4.
                    asyncTaskCount = Math.max(TvProcessUtils.getCPUNumCores(), asyncTaskCount);
                }

                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("ScheduleConfigUtil", "loadConfig, sScheduleModel = " + boostMode + ", sAsyncTaskCount = "
                            + asyncTaskCount + ", sBootTime = " + bootTime + ", sFreqControl = " + freqControl + ", sIdleIntervalLow = " + idleIntervalLow + ", sIdleIntervalHigh = " + idleIntervalOther + ", sExeUnderAd = " + underAdExe);
                }
            } catch (JSONException e) {
                TVCommonLog.e("ScheduleConfigUtil", "loadConfig JSONException : " + e.getMessage());
            }
        }
    }
}
