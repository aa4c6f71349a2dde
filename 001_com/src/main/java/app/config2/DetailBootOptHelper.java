/*
 * Reads the "detail_boot_opt" JSON config into static flags and one count limit, which callers
 * query through the public getters. Each getter first calls ensureConfigLoaded, which fetches the
 * string from ConfigManager only while configLoaded is still false. updateConfig can also be
 * called directly to replace every value in one step. An empty string, a missing key or a parse
 * failure leaves a value at its default: false for the flags, Integer.MAX_VALUE for the count.
 */
package app.config2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONObject;

public class DetailBootOptHelper {


    /**
     * 是否在 BootCompleted 之前跳过 初始化BgHelper
     * @return true 跳过，false 不跳过
     */
    public static boolean isDelayBgHelperUntilBoot() {
        ensureConfigLoaded();
        return delayBgHelperUntilBoot;
    }

    /**
     * 是否在 BootCompleted 之前跳过 TraceLogPlay
     * @return true 跳过，false 不跳过
     */
    public static boolean isDelayEvmeDorUntilBoot() {
        ensureConfigLoaded();
        return delayEvmeDorUntilBoot;
    }

    public static boolean isUseDroppableExecutorOnPuttingJceCache() {
        ensureConfigLoaded();
        return useDroppableExecutorOnPuttingJceCache;
    }

    public static int getStatusBarMaxActivateItemPerSync() {
        ensureConfigLoaded();
        return statusBarMaxActivateItemPerSync;
    }

    public static boolean isSkipListSyncUpdateUntilBoot() {
        ensureConfigLoaded();
        return skipListSyncUpdateUntilBoot;
    }

    /**
     * After configLoaded is set, later calls never read ConfigManager again, so a changed config
     * only takes effect when someone calls updateConfig.
     */
    private static void ensureConfigLoaded() {
        if (configLoaded) return;
        updateConfig(ConfigManager.getInstance().getConfig("detail_boot_opt"));
    }

    public static void updateConfig(String jsonString) {
        // Values are parsed into locals and copied to the fields only at the end. An empty or
        // unparseable string therefore resets every field to its default instead of keeping values
        // from an earlier call.
        boolean useDroppableExecutorOnPuttingJceCache = false;
        boolean delayBgHelperUntilBoot = false;
        boolean skipTvkPreloadUntilBoot = false;
        boolean skipListSyncUpdateUntilBoot = false;
        boolean delayEvmeDorUntilBoot = false;
        int statusBarMaxActivateItemPerSync = Integer.MAX_VALUE;
        if (!TextUtils.isEmpty(jsonString)) {
            TVCommonLog.i(TAG, "updateConfig: " + jsonString);
            try {
                // Only this constructor can throw here, because the opt* calls return their
                // fallback for absent or mistyped keys; on failure all locals keep their defaults.
                JSONObject json = new JSONObject(jsonString);
                useDroppableExecutorOnPuttingJceCache = json.optBoolean("use_droppable_executor_on_putting_jce_cache", false);
                delayBgHelperUntilBoot = json.optBoolean("delay_bg_helper_until_boot_completed", false);
                skipTvkPreloadUntilBoot = json.optBoolean("skip_tvk_preload_until_boot_completed", false);
                skipListSyncUpdateUntilBoot = json.optBoolean("skip_list_sync_update_until_boot_completed", false);
                delayEvmeDorUntilBoot = json.optBoolean("delay_play_trace_until_boot_completed", false);
                // Integer.MAX_VALUE acts as "no limit"; e.g. when the key is absent the getter
                // returns 2147483647.
                statusBarMaxActivateItemPerSync = json.optInt("status_bar_maximum_activate_item_per_sync_until_boot_completed", Integer.MAX_VALUE);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "updateConfig: error!", e);
            }
        }
        DetailBootOptHelper.useDroppableExecutorOnPuttingJceCache = useDroppableExecutorOnPuttingJceCache;
        DetailBootOptHelper.delayBgHelperUntilBoot = delayBgHelperUntilBoot;
        DetailBootOptHelper.skipTvkPreloadUntilBoot = skipTvkPreloadUntilBoot;
        DetailBootOptHelper.skipListSyncUpdateUntilBoot = skipListSyncUpdateUntilBoot;
        DetailBootOptHelper.delayEvmeDorUntilBoot = delayEvmeDorUntilBoot;
        DetailBootOptHelper.statusBarMaxActivateItemPerSync = statusBarMaxActivateItemPerSync;
        // The flag is set even after an empty or failed parse, so the defaults stick and the
        // config is not fetched on every getter call.
        configLoaded = true;
    }

    private static final String TAG = "DetailBootOptHelper";
    private static boolean configLoaded;
    private static boolean useDroppableExecutorOnPuttingJceCache;
    private static boolean delayBgHelperUntilBoot;
    private static boolean skipTvkPreloadUntilBoot;
    private static boolean skipListSyncUpdateUntilBoot;
    private static boolean delayEvmeDorUntilBoot;
    private static int statusBarMaxActivateItemPerSync = Integer.MAX_VALUE;
}
