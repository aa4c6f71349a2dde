/*
 * Holds the reporting switch, batch sizes, the valid-duration cap and the cache flag as static
 * fields, loaded once from the remote config key sensory_report_cfg when the class initializes;
 * the trackers and the report manager read them through the getters.
 */
package sensory;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神经中枢配置项
 */
public class SensoryConfig {

    public static int tabBatchNum = 1;
    public static int viewBatchNum = 30;
    // 超出该数值的时间跨度数据不要
    public static long maxValidTime = 10_000L;
    public static boolean includeCache = true;
    public static boolean enabled = true;

    static {
        // With an empty config string the field defaults stand, and a JSON parse failure leaves
        // every field at its default too, since only the JSONObject constructor can throw here.
        String cfg = ConfigManager.getInstance().getConfig("sensory_report_cfg", "");
        TVCommonLog.i("SensoryCfgUtil", "loadConfig: " + cfg);
        if (!TextUtils.isEmpty(cfg)) {
            try {
                JSONObject jo = new JSONObject(cfg);
                // Once a config string is present, a missing open key turns reporting off, unlike
                // the true default used when no config exists.
                enabled = jo.optBoolean("open", false);
                tabBatchNum = jo.optInt("tab_batch_num", 1);
                viewBatchNum = jo.optInt("view_batch_num", 30);
                maxValidTime = jo.optLong("max_valid_time", 10_000L);
                includeCache = jo.optBoolean("include_cache", true);
                TVCommonLog.isDebug();
            } catch (JSONException e) {
                TVCommonLog.w("SensoryCfgUtil", "loadConfig JSONException : " + e.getMessage());
            }
        }
    }

    // 依据配置，批量上报的数据量
    public static int getTabBatchNum() {
        return tabBatchNum;
    }


    public static int getViewBatchNum() {
        return viewBatchNum;
    }

    // 单次耗时的有效上限
    public static long getMaxValidTime() {
        return maxValidTime;
    }

    public static boolean isIncludeCache() {
        return includeCache;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
