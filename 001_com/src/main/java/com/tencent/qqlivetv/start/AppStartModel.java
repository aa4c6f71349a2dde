/*
 * Holds the process-wide start mode as one static value that start-up code sets and other code
 * queries through grouped checks. The mode defaults to a normal home start. It also persists an
 * ad-received flag in a multi-process key-value store, and reads the virtual-exit switch from
 * config.
 */
package com.tencent.qqlivetv.start;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;

public class AppStartModel {
    /**
     * HOME until initStartMode or setModelByCode changes it.
     */
    private static Model currentModel = Model.HOME;

    public static Model getCurrentModel() {
        return currentModel;
    }

    public static boolean isCurrentModel(Model targetModel) {
        // Ordinal comparison, which for enum constants matches identity.
        return currentModel.ordinal() == targetModel.ordinal();
    }

    public static boolean isSelfModel() {
        return isCurrentModel(Model.SELF);
    }

    public static boolean isHomeModel() {
        // True for all four home and open-jump modes, quick or not; false for SELF, SAFE and
        // RECOVERY.
        return isCurrentModel(Model.QUICK_HOME) || isCurrentModel(Model.QUICK_OPEN_JUMP) || isCurrentModel(Model.HOME) || isCurrentModel(Model.OPEN_JUMP);
    }

    public static boolean isQuickModel() {
        return isCurrentModel(Model.QUICK_HOME) || isCurrentModel(Model.QUICK_OPEN_JUMP);
    }

    public static boolean isQuickHomeInApp() {
        // A quick mode counts only while AppInitHelper still reports start-up as running.
        return (isCurrentModel(Model.QUICK_HOME) || isCurrentModel(Model.QUICK_OPEN_JUMP)) && AppInitHelper.getInstance().isInAppStart();
    }

    public static void setCurrentModel(Model model) {
        currentModel = model;
    }

    public static void setModelByCode(int code) {
        // 1 gives SAFE and 2 gives RECOVERY; any other code leaves the mode unchanged.
        if (code == 1) {
            setCurrentModel(Model.SAFE);
        } else if (code == 2) {
            setCurrentModel(Model.RECOVERY);
        }
    }

    private static int getStatus(String key) {
        // Reads the multi-process store "appstart_process_sp"; an absent key reads as 0.
        int value = MmkvUtils.getMultiMmkv("appstart_process_sp").getInt(key, 0);
        TVCommonLog.i("AppStartModel", "getStatus key = " + key + ", value = " + value);
        return value;
    }

    private static void recordStatus(String key, int value) {
        TVCommonLog.i("AppStartModel", "recordStatus key = " + key + ", value = " + value);
        // apply() writes asynchronously, so the value may not yet be on disk when this returns.
        MmkvUtils.getMultiMmkv("appstart_process_sp").putInt(key, value).apply();
    }

    public static void recordAdReceived() {
        // Once stored as 1, StartReflectHelper.initStartMode stops choosing quick modes on later
        // starts; nothing shown here resets it.
        recordStatus("key_ktvideo_ad_received", 1);
    }

    public static boolean isAdReceived() {
        return getStatus("key_ktvideo_ad_received") == 1;
    }

    /**
     * Whether exiting the app may keep its process (a virtual exit) rather than marking it to be
     * killed on exit; the config key virtual_exit_enabled, on unless set to 0.
     */
    public static boolean isVirtualExitEnabled() {
        return ConfigManager.getInstance().getConfigIntValue("virtual_exit_enabled", 1) == 1;
    }

    public enum Model {
        SELF,
        HOME,
        QUICK_HOME,
        OPEN_JUMP,
        QUICK_OPEN_JUMP,
        SAFE,
        RECOVERY
    }
}
