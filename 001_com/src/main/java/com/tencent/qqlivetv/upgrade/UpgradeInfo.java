/*
 * Holds one upgrade package description read from the server JSON through Gson's serialized names,
 * plus a package type that the code sets itself. isValid decides whether the entry can be used at
 * all. saveToPreference copies the fields into UpgradePreference's shared store and records the
 * batch info. isNewVersion compares the entry with the running app's version code and build
 * number.
 */
package com.tencent.qqlivetv.upgrade;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.upgrade.self.strategy.UpgradeStrategyInfo;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.ArrayList;

public class UpgradeInfo {

    @Expose(deserialize = false, serialize = false)
    public UpgradePackageType packageType;

    @SerializedName("download_link")
    public String downloadLink; //下载链接

    @SerializedName("md5")
    public String md5; //安装包通过MD5校验的值

    @SerializedName("app_version")
    public String appVersion; //最新版本号

    @SerializedName("app_version_build")
    public String appVersionBuild;

    /**
     * Kept as long here, but saveToPreference stores it as an int, and UpgradePreference reads it
     * back as an int.
     */
    @SerializedName("app_version_code")
    public long appVersionCode; //最新版本code

    @SerializedName("desc")
    public String desc; //更新内容

    @SerializedName("size")
    public int size; //安装包大小

    @SerializedName("force")
    public int force; //强制更新

    @SerializedName("exp_batch_id")
    public String expBatchId = ""; //实验批次id

    @SerializedName("exp_batch_group")
    public String expBatchGroup = ""; //实验批次分组

    @SerializedName("title")
    public String title = ""; //标题文案

    @SerializedName("jump_link")
    public String jumpLink = ""; //跳转链接

    @SerializedName("upgrade_strategy_config")
    public UpgradeStrategyInfo upgradeStrategyConfig;

    @SerializedName("me_page_banner_strategy")
    public UpgradeStrategyInfo mePageBannerStrategy;

    @SerializedName("scene_copywriting")
    public ArrayList<CopyWritingInfo> sceneCopywriting; // 文案信息

    @SerializedName("background_upgrade_start_time")
    public String backgroundUpgradeStartTime = ""; //启动时间

    @SerializedName("background_upgrade_end_time")
    public String backgroundUpgradeEndTime = ""; //结束时间

    @SerializedName("ui_version")
    public String uiVersion = ""; //升级弹窗样式

    @SerializedName("ok_button_tips")
    public String okButtonTips = ""; //确认按钮提示文案

    @SerializedName("timeout")
    public int timeoutSeconds; //请求超时时间（秒），0表示未下发

    /**
     * Only the link and md5 are checked, so an entry with a zero version code or an empty version
     * name still counts as valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(downloadLink) && !TextUtils.isEmpty(md5);
    }

    public void saveToPreference() {
        //tv partner 的升级信息不需要记录
        if (UpgradePackageType.isTvPartnerUpgrade(packageType)) {
            // The early return also skips the StatUtil batch record at the end of the method.
            return;
        }
        UpgradePreference.getInstance().setValue("new_version_name", appVersion);
        // Stored as int, so UpgradePreference.getUpgradeCacheInfo reads it with an int default and
        // treats 0 or less as no cached upgrade.
        UpgradePreference.getInstance().setValue("new_version_code", (int) appVersionCode);
        UpgradePreference.getInstance().setValue("new_version_build", appVersionBuild);
        UpgradePreference.getInstance().setValue("new_version_desc", desc);
        UpgradePreference.getInstance().setValue("new_version_force", force);
        UpgradePreference.getInstance().setValue("new_version_url", downloadLink);
        UpgradePreference.getInstance().setValue("new_version_md5", md5);
        UpgradePreference.getInstance().setValue("new_version_size", size);
        UpgradePreference.getInstance().setValue("new_version_batch_id", expBatchId);
        UpgradePreference.getInstance().setValue("new_version_batch_group", expBatchGroup);

        // These three keys are not reset by UpgradePreference.clearUpgradeConfig and are not read
        // back by getUpgradeCacheInfo.
        UpgradePreference.getInstance().setValue("background_upgrade_start_time", backgroundUpgradeStartTime);
        UpgradePreference.getInstance().setValue("background_upgrade_end_time", backgroundUpgradeEndTime);
        UpgradePreference.getInstance().setValue("ui_version", uiVersion);

        // 记录下版本信息与实验id
        StatUtil.saveBatchInfo(appVersionCode, expBatchId, expBatchGroup);
    }

    /**
     * Newer than the running app: a higher version code, or the same code with a higher build
     * number (the fourth part of the version name).
     */
    public boolean isNewVersion() {
        int currentVersionCode = AppUtils.getAppVersionCode();
        // A different code decides alone: local 120 against remote 121 gives true, and remote 119
        // gives false whatever its build is.
        if (appVersionCode != currentVersionCode) {
            return appVersionCode > currentVersionCode;
        }
        // Only a name with exactly four dot-separated parts yields a local build: "5.2.0.1003"
        // gives "1003", while "5.2.0" or a null name gives "0".
        String[] parts = AppUtils.getAppVersionName() == null ? new String[0] : AppUtils.getAppVersionName().split("\\.");
        String localBuild = parts.length == 4 ? parts[3] : "0";
        try {
            // An empty remote build gives false; a non-numeric build on either side lands in the
            // catch, which also gives false. For example, local "1003" against remote "1005" gives
            // true.
            return !TextUtils.isEmpty(appVersionBuild) && Integer.parseInt(localBuild) < Integer.parseInt(appVersionBuild);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        // The fields are joined with no separator between them.
        return "app_version=" + appVersion + "app_version_code=" + appVersionCode + "md5=" + md5;
    }

}
