/*
 * Lazily created singleton around the "upgrade_info" SharedPreferences file, giving typed getters
 * and setters. Each setter writes its value asynchronously with apply(). getUpgradeCacheInfo
 * rebuilds an UpgradeInfo from the new_version_* keys that UpgradeInfo.saveToPreference writes,
 * and returns null unless a positive version code, a URL and an md5 are all stored.
 */
package com.tencent.qqlivetv.upgrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;

public class UpgradePreference {

    private SharedPreferences sp;

    private static UpgradePreference instance = null;

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized UpgradePreference getInstance() {
        if (UpgradePreference.instance == null) {
            UpgradePreference.instance = new UpgradePreference();
        }
        return UpgradePreference.instance;
    }

    private UpgradePreference() {
        sp = AppUtils.getSharedPreferences(ApplicationConfig.getAppContext(), "upgrade_info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public void clear() {
        // Removes every key in the file, including ui_version and the background time keys that
        // clearUpgradeConfig leaves alone.
        sp.edit().clear().apply();
    }

    @SuppressLint("ApplySharedPref")
    public void clearUpgradeConfig() {
        if (sp != null) {
            // Resets only the ten new_version_* keys, strings to "" and ints to 0; the zero
            // version code alone makes getUpgradeCacheInfo return null afterwards.
            UpgradePreference.getInstance().setValue("new_version_name", "");
            UpgradePreference.getInstance().setValue("new_version_code", 0);
            UpgradePreference.getInstance().setValue("new_version_build", "");
            UpgradePreference.getInstance().setValue("new_version_desc", "");
            UpgradePreference.getInstance().setValue("new_version_force", 0);
            UpgradePreference.getInstance().setValue("new_version_url", "");
            UpgradePreference.getInstance().setValue("new_version_md5", "");
            UpgradePreference.getInstance().setValue("new_version_size", 0);
            UpgradePreference.getInstance().setValue("new_version_batch_id", "");
            UpgradePreference.getInstance().setValue("new_version_batch_group", "");
            sp.edit().commit();
        }
    }

    public UpgradeInfo getUpgradeCacheInfo() {
        if (sp == null) {
            return null;
        }
        // The checks run in order, version then URL then md5, and the first one that fails returns
        // null; for example, a version of 0 stops here before the URL is read.
        int version = getValue("new_version_code", 0);
        if(version <= 0) {
            return null;
        }

        String downloadUrl = getValue("new_version_url");
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }

        String md5 = getValue("new_version_md5");
        if (TextUtils.isEmpty(md5)) {
            return null;
        }

        UpgradeInfo info = new UpgradeInfo();
        info.downloadLink = downloadUrl;
        info.md5 = md5;
        // The stored int is widened to the long field.
        info.appVersionCode = version;
        info.appVersion = getValue("new_version_name");
        info.appVersionBuild = getValue("new_version_build");
        info.desc = getValue("new_version_desc");
        info.force = getValue("new_version_force", 0);
        info.size = getValue("new_version_size", 0);
        info.expBatchId = getValue("new_version_batch_id");
        info.expBatchGroup = getValue("new_version_batch_group");
        return info;
    }

    public String getValue(String key) {
        // A missing key reads as "".
        return sp.getString(key, "");
    }

    public int getValueInNewSharedPreferences(String key, int value) {
        // Replaces the held preferences object before reading, so every later call on this
        // singleton uses the new one as well.
        sp = AppUtils.getSharedPreferences(ApplicationConfig.getAppContext(), "upgrade_info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return getValue(key, value);
    }

    public void setValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getValue(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void setValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getValue(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getValue(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void setValue(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getValue(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }
}
