/*
 * Keeps per-process strategy values as ints in the store returned by MmkvUtils.getMultiMmkv for
 * process_config_sp. The private get and set helpers turn an empty key into 0 or a no-op.
 * saveConfig parses a JSON string of upgrade, push and projection values and writes them only when
 * any of them differs from what is stored. The other methods read or record single keys, such as
 * the living-process value and the video crash flag.
 */
package com.lanvenex.video.util;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessStrategy {

    private static final String PROCESS_CONFIG_SP = "process_config_sp";
    private static final String CONFIG_UPGRADE = "config_upgrade";
    private static final String CONFIG_PUSH = "config_push";
    private static final String CONFIG_PROJECTION = "config_projection";
    private static final String PROCESS_LIVING = "process_living";
    private static final String VIDEO_CRASH_STATUS = "video_crash_status";

    private static final String TAG = "ProcessStrategy";

    private static int get(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        // A missing key reads as 0, so an unset key and a stored 0 look the same to every caller.
        return MmkvUtils.getMultiMmkv(PROCESS_CONFIG_SP).getInt(key, 0);
    }

    private static void set(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        MmkvUtils.getMultiMmkv(PROCESS_CONFIG_SP).putInt(key, value);
    }

    public static int getLivingProcess() {
        return get(PROCESS_LIVING);
    }

    /**
     * @return 该进程保存的合并策略值，未配置时为0
     */
    private static int getProcessConfig(String proc) {
        // The process name itself is the storage key.
        return get(proc);
    }

    public static int getStrategy(String proc) {
        int ret = getProcessConfig(proc);
        TVCommonLog.i(TAG, "[proc_strg] getStrategy proc = " + proc + " ret = " + ret);
        return ret;
    }

    public static int getStrategyInUse(String key) {
        return get(key);
    }

    /**
     * Returns true when the stored value for proc is 0, which also covers a process with nothing
     * stored.
     */
    public static boolean isConfigMerge(String proc) {
        int processConfig = getStrategy(proc);
        if (processConfig == 0) {
            return true;
        }

        return false;
    }

    public static void recordLivingProcess(int cfg) {
        set(PROCESS_LIVING, cfg);
    }

    /**
     * Stores the ordinal of VIDEO_CRASH, which is 1, under video_crash_status.
     */
    public static void recordVideoCrash() {
        TVCommonLog.i(TAG, "[proc_strg] recordVideoCrash");
        set(VIDEO_CRASH_STATUS, CrashStatus.VIDEO_CRASH.ordinal());
    }

    public static void setStrategyInUse(String key, int state) {
        set(key, state);
    }

    /**
     * 保存配置，去重
     *
     * @param config 每种进程合并策略
     * @return if has changed
     */
    public static boolean saveConfig(String config) {
        TVCommonLog.i(TAG, "saveConfig, value = " + config);
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                // optInt gives 0 for a missing or non-numeric key, so the JSON {"config_push":2}
                // yields upgrade 0, push 2 and projection 0.
                int upgradeConfig = jsonObject.optInt(CONFIG_UPGRADE);
                int pushConfig = jsonObject.optInt(CONFIG_PUSH);
                int projection = jsonObject.optInt(CONFIG_PROJECTION);

                // 判断是否与历史配置值一致
                int oldUpgradeCfg = ProcessStrategy.getStrategyInUse(CONFIG_UPGRADE);
                int oldPushCfg = ProcessStrategy.getStrategyInUse(CONFIG_PUSH);
                int oldProjection = ProcessStrategy.getStrategyInUse(CONFIG_PROJECTION);

                // Example: if the stored values are 0, 0, 0 and the new ones are 0, 2, 0, push
                // differs, so all three are rewritten and true is returned. A second call with the
                // same JSON finds no difference and returns false.
                if ( upgradeConfig != oldUpgradeCfg || pushConfig != oldPushCfg || projection != oldProjection ) {
                    MmkvUtils.getMultiMmkv(PROCESS_CONFIG_SP).putInt(CONFIG_UPGRADE, upgradeConfig).apply();
                    MmkvUtils.getMultiMmkv(PROCESS_CONFIG_SP).putInt(CONFIG_PUSH, pushConfig).apply();
                    MmkvUtils.getMultiMmkv(PROCESS_CONFIG_SP).putInt(CONFIG_PROJECTION, projection).apply();
                    return true;
                }
            } catch (JSONException e) {
                // Malformed JSON leaves the stored values unchanged and falls through to false.
                TVCommonLog.e(TAG, "getProcessConfig JSONException: " + e.getMessage());
            }
        }
        return false;
    }

    public enum CrashStatus {
        VIDEO_NORMAL, // normal stated
        VIDEO_CRASH, // crashed
    }
}
