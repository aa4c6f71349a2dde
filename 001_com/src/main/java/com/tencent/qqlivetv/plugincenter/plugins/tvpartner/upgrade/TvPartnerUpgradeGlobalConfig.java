/*
 * Holds the partner-upgrade switches and tip texts, which are read as one JSON object from the
 * remote config entry "tv_partner_upgrade_config". The first getter call loads that entry through
 * ConfigManager under mLock. Each getter then reads its key and falls back to its own default when
 * the object or key is absent. onConfigChanged later replaces or clears the object.
 */
package com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新全局配置
 */
public class TvPartnerUpgradeGlobalConfig {

    private static final String TAG = "TvPartnerUpgradeGlobalConfig";

    private static class Holder {
        public static final TvPartnerUpgradeGlobalConfig INSTANCE = new TvPartnerUpgradeGlobalConfig();
    }

    public static TvPartnerUpgradeGlobalConfig getInstance() {
        return Holder.INSTANCE;
    }

    private final Object mLock = new Object();
    private JSONObject mConfigJson;
    private volatile boolean mInited = false;

    private TvPartnerUpgradeGlobalConfig() {
    }

    public boolean isSupportUpgrade() {
        return getBooleanByKey("is_support_upgrade", true);
    }

    public boolean isSupportPluginAppStoreUpgrade() {
        return getBooleanByKey("is_support_plugin_app_store", true);
    }

    public boolean isSupportSdkUpgrade() {
        return getBooleanByKey("is_support_sdk", true);
    }

    public boolean isSupportAppStoreUpgrade() {
        return getBooleanByKey("is_support_app_store", true);
    }

    public boolean isSupportPluginUi() {
        return getBooleanByKey("is_use_plugin_ui", false);
    }

    public String getJumpAppStoreTips() {
        return getStringByKey("tips_jump_app_store", "");
    }

    public String getJumpingAppStoreTips() {
        return getStringByKey("tips_jumping_app_store", "");
    }

    private boolean getBooleanByKey(String key, boolean defValue) {
        if (!mInited) {
            init();
        }
        // Read into a local once so that a concurrent onConfigChanged(null) between the null check
        // and optBoolean cannot cause a null dereference.
        JSONObject configJson = mConfigJson;
        if (configJson == null) {
            return defValue;
        }
        return configJson.optBoolean(key, defValue);
    }

    private String getStringByKey(String key, String defValue) {
        if (!mInited) {
            init();
        }
        JSONObject configJson = mConfigJson;
        if (configJson == null) {
            return defValue;
        }
        return configJson.optString(key, defValue);
    }

    /**
     * Returns at once if a config was already parsed. When ConfigManager has no entry, mInited
     * stays false, so every later getter retries the lookup until the entry appears or
     * onConfigChanged runs.
     */
    private void init() {
        synchronized (mLock) {
            if (mConfigJson != null) {
                return;
            }

            String cfg = ConfigManager.getInstance().getConfig("tv_partner_upgrade_config", null);

            if (cfg == null) {
                TVCommonLog.i(TAG, "init remote cfg is null");
            } else {
                TVCommonLog.i(TAG, "init remote cfg=" + cfg);
                initInner(cfg);
            }
        }
    }

    /**
     * On a JSON parse error the previous object is kept (null on first load), but mInited still
     * becomes true. A bad string therefore stops further lookups, and getters use their defaults
     * or the old values.
     */
    private void initInner(String cfg) {
        synchronized (mLock) {
            try {
                mConfigJson = new JSONObject(cfg);
            } catch (JSONException e) {
                TVCommonLog.w(TAG, "initInner error, json exception=" + e.getMessage());
            }
            mInited = true;
        }
    }

    /**
     * A null config clears the object and marks it loaded. Getters then return their defaults
     * without asking ConfigManager again: isSupportUpgrade true, isSupportPluginUi false, tips
     * empty.
     */
    public void onConfigChanged(String cfg) {
        if (cfg == null) {
            TVCommonLog.i(TAG, "onConfigChanged, config is null");
            synchronized (mLock) {
                mConfigJson = null;
                mInited = true;
            }
        } else {
            TVCommonLog.i(TAG, "onConfigChanged, remote cfg=" + cfg);
            initInner(cfg);
        }
    }
}
