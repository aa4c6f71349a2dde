/*
 * Holds static switches for the single-activity page flow: the task mode, detail page reuse, and
 * state-protect settings (synchronous commit and finishing check). Each group loads lazily and
 * only once per process, through ClientSceneEasterEggs with a global-config supplier or from the
 * global config directly. The task mode loads only when loadConfig is called; the other groups
 * load on the first call to one of their getters.
 */
package app.scene;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单Activity的配置
 */
public class OnePageConfig {
    private static final String TAG = "OnePageConfigUtil";

    public static final String ClientScene_TASK_MODE = "one_page_jump_config";
    private static final String KEY_REUSE_DETAIL = "one_page_reuse_detail";
    private static final String KEY_STATE_PROTECT = "one_page_page_state_protect_cfg";

    public static final int TASK_MODE_ONEPAGE_ALLOW_REPEAT = 2;

    private static int sTaskMode;
    private static boolean sSupportPreloadDetailPage;
    private static boolean sSupportReuseDetailPage;
    private static boolean sNeedCheckFinishing;
    private static boolean sUseSyncCommit;

    /**
     * Each flag is set before its load runs, so an empty or failed load is never retried and its
     * defaults stay.
     */
    private static boolean sLoadedReuseConfig, sLoadedJumpConfig, sLoadedStateProtectConfig;

    static {
        // Defaults used until the matching config is loaded, and kept when it is empty or
        // malformed.
        sTaskMode = TASK_MODE_ONEPAGE_ALLOW_REPEAT;
        sUseSyncCommit = true;
        sNeedCheckFinishing = true;
    }

    public static int getTaskMode() {
        // Returns 2 until loadConfig has run.
        return sTaskMode;
    }

    private static Integer loadJumpConfig() {
        // The current sTaskMode, 2 at that point, is the default when the key is missing.
        return ConfigManager.getInstance().getConfigIntValue(ClientScene_TASK_MODE, sTaskMode);
    }

    private static Integer loadReuseConfig() {
        String config = ConfigManager.getInstance().getConfig(KEY_REUSE_DETAIL, "");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                // Only a value of 1 turns reuse on in initReuseConfig; a missing key gives 0.
                return jsonObject.optInt("reuse", 0);
            } catch (JSONException e) {
                TVCommonLog.w(TAG, "initReuseConfig JSONException : " + e.getMessage());
            }
        }
        return 0;
    }

    /**
     * 初始化 detail page 复用配置
     */
    private static void initReuseConfig() {
        if (sLoadedReuseConfig) {
            return;
        }
        sLoadedReuseConfig = true;
        boolean supportReuseDetailPage = ClientSceneEasterEggs.getIntCfgOrDefault(
                KEY_REUSE_DETAIL, OnePageConfig::loadReuseConfig) == 1;
        sSupportReuseDetailPage = supportReuseDetailPage;

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "initReuseConfig, sSupportReuseDetailPage"
                    + sSupportReuseDetailPage + ", sSupportPreloadDetailPage :"
                    + sSupportPreloadDetailPage);
        }
    }

    private static void initStateProtectConfig() {
        if (sLoadedStateProtectConfig) {
            return;
        }
        sLoadedStateProtectConfig = true;
        final String cfg = ConfigManager.getInstance().getConfig(KEY_STATE_PROTECT, "");
        TVCommonLog.i(TAG, "initStateProtectConfig: " + cfg);
        if (TextUtils.isEmpty(cfg)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(cfg);
            // Any value other than 1 switches to asynchronous commit, so commit_type 0 gives
            // false, while a missing key keeps 1 and so true.
            sUseSyncCommit = (jsonObject.optInt("commit_type", 1) == 1);
            // Same rule: a check_finish other than 1 turns the finishing check off, which makes
            // isReleaseOnDestroy true.
            sNeedCheckFinishing = (jsonObject.optInt("check_finish", 1) == 1);
        } catch (JSONException e) {
            TVCommonLog.w(TAG, "initStateProtectConfig JSONException : " + e.getMessage());
        }
        TVCommonLog.i(TAG, "initStateProtectConfig, sUseSyncCommit: "
                + sUseSyncCommit + ", sNeedCheckFinishing: " + sNeedCheckFinishing);
    }

    public static boolean isSupportPreloadDetailPage() {
        initReuseConfig();
        return sSupportPreloadDetailPage;
    }

    public static boolean isSupportReuseDetailPage() {
        initReuseConfig();
        return sSupportReuseDetailPage;
    }

    /**
     * 是否使用同步提交，返回true表示使用同步提交，返回false表示使用异步提交
     */
    public static boolean isUseSyncCommit() {
        initStateProtectConfig();
        return sUseSyncCommit;
    }

    public static void loadConfig() {
        if (sLoadedJumpConfig) {
            return;
        }
        sLoadedJumpConfig = true;
        // Whatever the supplier returns becomes the task mode as is; no range check is made.
        sTaskMode = ClientSceneEasterEggs.getIntCfgOrDefault(
                ClientScene_TASK_MODE, OnePageConfig::loadJumpConfig);
        TVCommonLog.i(TAG, "loadConfig taskMode: " + sTaskMode);
    }

    public static boolean isNeedCheckFinishing() {
        initStateProtectConfig();
        return sNeedCheckFinishing;
    }

    /**
     * Whether a page's player page is let go on destroy rather than on stop: only while the
     * finishing check is on (check_finish of the state-protect config) does a page report at onStop
     * that it is finishing.
     */
    public static boolean isReleaseOnDestroy() {
        return !isNeedCheckFinishing();
    }

}
