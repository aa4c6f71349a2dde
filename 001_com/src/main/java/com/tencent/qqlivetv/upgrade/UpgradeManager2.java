/*
 * Wraps one upgrade server response and a map of package entries keyed by package type, and
 * answers which upgrades can be used. An entry is usable when it exists and passes
 * UpgradeInfo.isValid. Plugin entries also need two config switches to be on. Queries work on
 * whatever the setters last stored: with a null response or map they return null, false, -1 or
 * UNKNOWN. A type given to setPackageType overrides the type derived from the map.
 */
package com.tencent.qqlivetv.upgrade;

import android.text.TextUtils;

import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.upgrade.self.strategy.UpgradeStrategyInfo;
import com.lanvenex.video.upgrade.self.UpgradeReport;

import java.util.HashMap;
import java.util.Map;

public class UpgradeManager2 {
    private UpgradeResponse responseInfo;
    private HashMap<UpgradePackageType, UpgradeInfo> packageMap;
    /**
     * UNKNOWN makes getPackageType derive the type from the map contents.
     */
    private UpgradePackageType packageType = UpgradePackageType.UNKNOWN;

    public UpgradeResponse getResponse() {
        return responseInfo;
    }

    public void setResponse(UpgradeResponse responseInfo) {
        this.responseInfo = responseInfo;
    }

    public void setPackageMap(HashMap<UpgradePackageType, UpgradeInfo> packageMap) {
        this.packageMap = packageMap;
    }

    public void setPackageType(UpgradePackageType packageType) {
        this.packageType = packageType;
    }

    public int getRetCode() {
        // -1 for a missing response matches UpgradeResponse's own default for ret.
        return responseInfo == null ? -1 : responseInfo.ret;
    }

    /**
     * 升级弹窗信息
     */
    public UpgradeDialogInfo getDialogInfo() {
        if (responseInfo != null) {
            return responseInfo.dialogInfo;
        } else {
            return null;
        }
    }

    public UpgradePackageType getPackageType() {
        if (packageType != UpgradePackageType.UNKNOWN) return packageType;
        // Example: a valid APK entry plus a valid plugin entry with both plugin switches on gives
        // APK_AND_PLUGIN; a plugin entry with a switch off gives APK only.
        boolean apkAvailable = hasApkUpgrade();
        boolean pluginAvailable = hasPluginUpgrade();
        if (apkAvailable && pluginAvailable) {
            return UpgradePackageType.APK_AND_PLUGIN;
        } else if (apkAvailable) {
            return UpgradePackageType.APK;
        } else if (pluginAvailable) {
            return UpgradePackageType.PLUGIN;
        }
        return UpgradePackageType.UNKNOWN;
    }

    public UpgradeInfo getApkInfo() {
        if (hasApkUpgrade()) {
            return packageMap.get(UpgradePackageType.APK);
        }
        return null;
    }

    public UpgradeInfo getPluginInfo() {
        if (hasPluginUpgrade()) {
            return packageMap.get(UpgradePackageType.PLUGIN);
        }
        return null;
    }

    public UpgradeInfo getCurrentPackageInfo() {
        if (packageMap == null) {
            return null;
        }
        // The derived or set type is used directly as the map key, so APK_AND_PLUGIN or UNKNOWN
        // finds something only if the map holds an entry under that exact key.
        return packageMap.get(getPackageType());
    }

    public CopyWritingInfo findCopyWriting(String key) {
        if (packageMap == null || TextUtils.isEmpty(key)) {
            return null;
        }

        // Copywriting is read only from the APK entry, and unlike hasBannerCopywriting, this
        // lookup does not require that entry to pass isValid.
        UpgradeInfo apk = packageMap.get(UpgradePackageType.APK);
        if (apk == null || apk.sceneCopywriting == null || apk.sceneCopywriting.isEmpty()) {
            return null;
        }

        for (CopyWritingInfo info: apk.sceneCopywriting) {
            // Entries with a matching scene but empty content are skipped, so a later entry for
            // the same scene can still be returned.
            if (info != null && TextUtils.equals(info.scene, key) && !TextUtils.isEmpty(info.content)) {
                return info;
            }
        }
        return null;
    }

    public boolean hasBannerCopywriting() {
        final String SCENE_BANNER = "banner";

        if (packageMap == null) {
            return false;
        }

        UpgradeInfo apk = packageMap.get(UpgradePackageType.APK);
        if (apk == null || !apk.isValid() || apk.sceneCopywriting == null || apk.sceneCopywriting.isEmpty()) {
            return false;
        }

        for (CopyWritingInfo info: apk.sceneCopywriting) {
            // The scan stops at the first banner entry; if its content is empty the result is
            // false even when a later banner entry has content.
            if (info != null && TextUtils.equals(info.scene, SCENE_BANNER)) {
                return !TextUtils.isEmpty(info.content);
            }
        }

        return false;
    }

    /**
     * APK版本是否升级
     */
    public boolean hasApkUpgrade() {
        // A key that is present but mapped to null passes containsKey and is then rejected by the
        // null check below.
        if (packageMap == null ||
                !packageMap.containsKey(UpgradePackageType.APK)) {
            return false;
        }

        UpgradeInfo info = packageMap.get(UpgradePackageType.APK);
        return info != null && info.isValid();
    }

    /**
     * 插件是否升级
     */
    public boolean hasPluginUpgrade() {
        return isPluginUpgradeAvailable(false);
    }

    /**
     * 插件升级数据是否可用
     */
    public boolean isPluginUpgradeAvailable(boolean needLog) {
        if (packageMap == null ||
                !packageMap.containsKey(UpgradePackageType.PLUGIN)) {
            return false;
        }

        UpgradeInfo info = packageMap.get(UpgradePackageType.PLUGIN);
        if (!(info != null && info.isValid())) {
            return false;
        }

        // 插件升级开关
        boolean available = ConfigManager.getInstance().getConfigWithFlag("main_plugin_config",
                "available", true) &&
                ConfigManager.getInstance().getConfigWithFlag("main_plugin_config",
                        "allow_plugin_upgrade", true);

        // Error 111 is reported only when the caller asks for it; hasPluginUpgrade passes false,
        // so it never reports.
        if (!available && needLog) {
            UpgradeReport.reportError(111, "plugin request ok, but not available ", info);
        }

        return available;
    }

    public boolean hasDialog() {
        UpgradeDialogInfo dialogInfo = getDialogInfo();
        // Depends only on the response's dialog data, not on any package entry, so it can be true
        // while no upgrade is available.
        return dialogInfo != null && !dialogInfo.isEmpty();
    }

    /**
     * 服务端请求是否成功
     */
    public boolean isResponseOk() {
        return responseInfo != null && responseInfo.isSuccess();
    }

    /**
     * 是否有可升级数据（注意区别于 hasDialog）
     */
    public boolean hasUpgradeAvailable() {
        // Unlike hasApkUpgrade, this first needs a successful ret. Any valid entry then counts,
        // including a plugin entry whose config switches are off.
        if (!isResponseOk()) {
            return false;
        }

        if (packageMap == null || packageMap.isEmpty()) {
            return  false;
        }

        for (Map.Entry<UpgradePackageType, UpgradeInfo> entry: packageMap.entrySet()) {
            UpgradeInfo info = entry.getValue();
            if (info != null && info.isValid()) {
                return true;
            }
        }

        return false;
    }

    public UpgradeStrategyInfo getApkUpgradeStrategy() {
        // Strategies come only from an APK entry that passes isValid; otherwise the result is
        // null.
        UpgradeInfo info = getApkInfo();
        if (info != null) {
            return info.upgradeStrategyConfig;
        }
        return null;
    }

    public UpgradeStrategyInfo getApkBannerStrategy() {
        UpgradeInfo info = getApkInfo();
        if (info != null) {
            return info.mePageBannerStrategy;
        }
        return null;
    }
}
