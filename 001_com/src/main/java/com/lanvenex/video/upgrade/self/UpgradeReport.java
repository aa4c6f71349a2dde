/*
 * Sends upgrade and plugin status events to statistics, and detects and reports a completed
 * upgrade on the first launch after it. Callers pass a numeric status code; reportUpgradeEvent
 * maps its range to an event id and sends the properties through the uniform UA stream, a custom
 * event and a tech event. Properties come from an UpgradeInfo when one is given; otherwise they
 * come from values kept in UpgradePreference. The upgrade_* preference keys link the two phases:
 * they mark a pending upgrade, isFirstUpdate and reportUpgradeFinished compare them with the
 * running version, and they are cleared once the result is known. TvPartner upgrades have their
 * own entry point that reports only through the tech event.
 */
package com.lanvenex.video.upgrade.self;

import android.text.TextUtils;

import tvpartner.TvPartnerUpgradeUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.upgrade.self.strategy.UpgradeDialogStrategy;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeRemoteConfig;
import com.tencent.qqlivetv.upgrade.UpgradePackageType;
import com.tencent.qqlivetv.upgrade.UpgradePreference;
import com.tencent.qqlivetv.upgrade.UpgradeInfo;

import app.upgrade.tvpartner.UpgradeDataUtil;

import versions.UpgradeVersionUtils;

import java.util.Properties;

/**
 * 升级统计上报
 */
public class UpgradeReport {

    /**
     * Writing empty strings is enough to clear the pending upgrade, because isFirstUpdate and
     * reportUpgradeFinished both treat an empty upgrade_target_version as no pending upgrade.
     */
    private static void clearUpgradePreferences() {
        UpgradePreference.getInstance().setValue("upgrade_target_version", "");
        UpgradePreference.getInstance().setValue("upgrade_current_version", "");
        UpgradePreference.getInstance().setValue("upgrade_entrance", "");
        UpgradePreference.getInstance().setValue("upgrade_start_time", "");
    }

    /**
     * A lighter set, used only by reportUpgradeStatus: target_version is the bare appVersion, with
     * no build suffix and no package details.
     */
    private static Properties buildReportProperties(int statusCode, String statusMsg, UpgradeInfo manifest) {
        Properties properties = new NullableProperties();
        properties.put("status_code", statusCode);
        properties.put("status_msg", statusMsg);
        properties.put("current_version", AppUtils.getAppVersionName());
        if (manifest != null) {
            properties.put("target_version", manifest.appVersion);
        }
        return properties;
    }

    /**
     * The entrance field is decided when the report is made, from
     * UpgradeManager.isUpgradeEnabled().
     */
    private static Properties buildUpgradeProperties(int statusCode, String statusMsg, UpgradeInfo manifest) {
        Properties properties = new NullableProperties();
        properties.put("current_version", AppUtils.getAppVersionName());
        properties.put("status_code", statusCode);
        properties.put("status_msg", statusMsg);
        //关于本机进入为 "about"
        properties.put("entrance", UpgradeManager.isUpgradeEnabled() ? "about" : "dialog");

        if (manifest != null) {
            String versionName = manifest.appVersion;
            // The build number is appended unless it is empty or "0": appVersion "8.5.0" with
            // build "1234" gives "8.5.0.1234", and with build "0" gives "8.5.0".
            if (!TextUtils.isEmpty(manifest.appVersionBuild) && !TextUtils.equals(manifest.appVersionBuild, "0")) {
                versionName += "." + manifest.appVersionBuild;
            }
            properties.put("target_version", versionName);// 目标版本
            properties.put("new_version_md5", manifest.md5);
            properties.put("new_version_url", manifest.downloadLink);
            properties.put("new_version_force", manifest.force);
            // 实验批次及分组
            properties.put("exp_batch_id", manifest.expBatchId);
            properties.put("exp_batch_group", manifest.expBatchGroup);
        } else if (statusCode >= 201) {
            // 没有升级包信息时，用preference中保存的升级包信息补充
            properties.put("target_version", TvPartnerUpgradeUtils.getTargetVersion());// 目标版本
            // Without a manifest, codes of 201 and above fall back to package details saved in
            // UpgradePreference, while lower codes carry no package fields at all.
            properties.put("new_version_md5", UpgradePreference.getInstance().getValue("new_version_md5", ""));
            properties.put("new_version_url", UpgradePreference.getInstance().getValue("new_version_url", ""));
            properties.put("new_version_force", UpgradePreference.getInstance().getValue("new_version_force", 0));
            // 实验批次及分组
            properties.put("exp_batch_id", UpgradePreference.getInstance().getValue("new_version_batch_id", ""));
            properties.put("exp_batch_group", UpgradePreference.getInstance().getValue("new_version_batch_group", ""));
        }

        return properties;
    }

    /**
     * 检测当前是否是升级后的首次启动
     */
    public static boolean isFirstUpdate() {
        // 如果还没有记录升级目标版本，则不是刚经过升级
        String updateVersion = UpgradePreference.getInstance().getValue("upgrade_target_version", "");
        // All three conditions must hold: a target version is recorded, it equals the running
        // version, and a different pre-upgrade version is recorded.
        if (TextUtils.isEmpty(updateVersion)) {
            TVCommonLog.e("UpgradeReport", "isFirst update version is null");
            return false;
        }

        String currentVersionName = AppUtils.getAppVersion();
        if (!TextUtils.equals(updateVersion, currentVersionName)) {
            TVCommonLog.e("UpgradeReport", "isFirst mismatch: " + currentVersionName + ", update: " + updateVersion);
            return false;
        }

        // 读取上次保存的升级前的版本信息，非空且与当前版本不同才是首次升级
        String lastVersionName = UpgradePreference.getInstance().getValue("upgrade_current_version", "");
        TVCommonLog.i("UpgradeReport", "isFirst last: " + lastVersionName + ", current: " + currentVersionName);
        // Target "5.2", running "5.2" and last "5.1" give true; an empty last, or a last of "5.2",
        // gives false.
        return !TextUtils.isEmpty(lastVersionName) && !TextUtils.equals(currentVersionName, lastVersionName);
    }

    /**
     * 打印升级状态日志
     *
     * @param statusCode 升级状态
     * @param statusMsg  状态说明
     * @param manifest   相关升级包信息
     */
    private static void logUpgradeStatus(int statusCode, String statusMsg, UpgradeInfo manifest) {
        // This only writes a log line; it sends no report.
        if (manifest != null) {
            TVCommonLog.i("UpgradeReport",
                    "report upgrade status code = " + statusCode + "msg = " + statusMsg + "packageInfo = " + manifest.toString());
        } else {
            TVCommonLog.i("UpgradeReport", "report upgrade status code = " + statusCode + "msg = " + statusMsg);
        }
    }

    /**
     * TvPartner reports use the caller's eventId and go only to dtReportTechEvent, bypassing the
     * status-code mapping in reportUpgradeEvent.
     */
    public static void reportTvPartnerUpgradeStatus(String eventId, int statusCode, String statusMsg,
                                                    TvPartnerUpgradeRemoteConfig config) {
        Properties properties = new NullableProperties();
        properties.put("status_code", statusCode);
        properties.put("entrance", UpgradeManager.isUpgradeEnabled() ? "about" : "dialog");
        if (config != null) {
            String verName = config.getAppVersion();
            String verBuild = config.getAppVersionBuild();
            // The build is joined with UpgradeDataUtil.joinWithDot unless it is empty or "0", in
            // the same way as buildUpgradeProperties.
            if (!TextUtils.isEmpty(verBuild) && !TextUtils.equals(verBuild, "0")) {
                verName = UpgradeDataUtil.joinWithDot(verName, verBuild);
            }
            properties.put("target_version", verName); // 目标版本
            // TvPartner升级包的类型值加100后上报
            properties.put("new_version_force", config.getUpgradeType().getValue() + 100);
            properties.put("new_version_url", config.getAppStoreUri());
            // Only status 301 with non-empty positive tips gets " and show tips." appended, and
            // the text is appended before status_msg is stored.
            if (statusCode == 301 && !TextUtils.isEmpty(config.getPositiveTips())) {
                statusMsg += " and show tips.";
            }
        }
        properties.put("status_msg", statusMsg);
        TVCommonLog.i("UpgradeReport", "reportTvPartnerUpgradeStatus:" + eventId + " properties:" + properties);
        StatHelper.dtReportTechEvent(eventId, properties);
    }

    public static void reportUpgradeFinished() {
        String upgradeVersion = UpgradePreference.getInstance().getValue("upgrade_target_version", "");
        // With no recorded target there is nothing pending, so the method returns without clearing
        // anything.
        if (TextUtils.isEmpty(upgradeVersion)) {
            return;
        }

        String currentVersionName = AppUtils.getAppVersion();
        // TvPartnerUpgrade包的版本号可能和当前版本号不一致，但属于同一个版本，需要额外判断
        if (TvPartnerUpgradeUtils.isTvPartnerUpgradeEnabled()) {
            if (!TextUtils.equals(upgradeVersion, currentVersionName)
                    && !UpgradeVersionUtils.isSameVersion(currentVersionName, upgradeVersion)) {
                TVCommonLog.i("UpgradeReport", "reportUpgradeFinished: TvPartnerUpgrade version mismatch: "
                        + upgradeVersion + "---" + currentVersionName);
                clearUpgradePreferences();// * 版本不一致，清除升级标志
                return;
            }
        } else if (!TextUtils.equals(upgradeVersion, currentVersionName)) {
            TVCommonLog.i("UpgradeReport", "reportUpgradeFinished: version mismatch: "
                    + upgradeVersion + "---" + currentVersionName);
            clearUpgradePreferences();// * 版本不一致，清除升级标志
            return;
        }

        // * 读取升级前的版本信息
        String lastVersionName = UpgradePreference.getInstance().getValue("upgrade_current_version", "");
        // * 读取升级入口
        String upgradeEntrance = UpgradePreference.getInstance().getValue("upgrade_entrance", "");
        // * 上报升级成功（501），入口：弹窗升级为dialog，关于本机中的升级为about
        Properties properties = buildUpgradeProperties(501, "upgrade success.", null);
        // Code 501 with a null manifest makes buildUpgradeProperties fill package details from
        // preferences. current_version, target_version and entrance are then overwritten with the
        // saved pre-upgrade version, the running version and the saved entrance.
        if (!TextUtils.isEmpty(lastVersionName)) {
            properties.put("current_version", lastVersionName);
        }
        properties.put("target_version", currentVersionName);
        properties.put("entrance", upgradeEntrance);
        // TvPartner升级包的类型值加100后上报
        UpgradePackageType packageType = UpgradeManager.getInstance().getPackageType();
        // Here the +100 offset depends on the package type that UpgradeManager currently reports.
        if (UpgradePackageType.isTvPartnerUpgrade(packageType)) {
            properties.put("new_version_force", packageType.getValue() + 100);
        }

        // 升级耗时
        String timeStamp = UpgradePreference.getInstance().getValue("upgrade_start_time");
        // The -1 sentinel stays when the saved start time is missing or not numeric, because
        // Long.parseLong throws NumberFormatException for both; the duration is then 0.
        long startTime = -1;
        try {
            startTime = Long.parseLong(timeStamp);
        } catch (NumberFormatException e) {
            TVCommonLog.w("UpgradeReport", e.getMessage());
        }

        // A start of 1000 and a current time of 1090 give a duration of 90; a start of 0 or below
        // gives 0.
        long duration = startTime > 0 ? RenbeLixManager.getInstance().getCurrentTimeSync() - startTime : 0;
        // After the 501 event is sent, the marks are cleared so later launches stop at the
        // empty-target check and do not report again. UpgradeDialogStrategy then records the
        // upgrade.
        properties.put("update_duration", duration);
        // 上报升级成功事件码
        reportUpgradeEvent(501, properties);

        // * 完成上报后，清除升级标志
        clearUpgradePreferences();

        // * 标记为升级成功
        UpgradeDialogStrategy.getInstance().recordUpgrade();
    }

    /**
     * This variant has no try/catch, so any exception while building or sending reaches the
     * caller.
     */
    public static void reportUpgradeStatus(int statusCode, String statusMsg, UpgradeInfo manifest) {
        logUpgradeStatus(statusCode, statusMsg, manifest);
        reportUpgradeEvent(statusCode, buildReportProperties(statusCode, statusMsg, manifest));
    }

    /**
     * 上报升级状态，捕获异常
     */
    public static void reportUpgradeStatusSafely(int statusCode, String statusMsg, UpgradeInfo manifest) {
        // This variant uses the fuller property set and swallows exceptions, so a reporting
        // failure cannot break the upgrade flow.
        try {
            logUpgradeStatus(statusCode, statusMsg, manifest);
            reportUpgradeEvent(statusCode, buildUpgradeProperties(statusCode, statusMsg, manifest));
        } catch (Exception e) {
            TVCommonLog.e("UpgradeReport", "reportUpgradeStatus  code = " + statusCode + "Exception  = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 上报升级错误，同 reportUpgradeStatusSafely
     */
    public static void reportError(int statusCode, String statusMsg, UpgradeInfo manifest) {
        // This is identical to reportUpgradeStatusSafely.
        reportUpgradeStatusSafely(statusCode, statusMsg, manifest);
    }

    /**
     * The ranges are half-open, except 501–502, which is inclusive. Codes below 101, from 503 to
     * 599, or 1000 and above get an empty event id but are still sent. For example, 250 maps to
     * upgrade_download_finished and 550 maps to "".
     */
    private static void reportUpgradeEvent(int statusCode, Properties properties) {
        String eventId = "";
        if (statusCode >= 101 &&
                statusCode < 201) {
            eventId = "upgrade_need_upgrade";
        } else if (statusCode >= 201 &&
                statusCode < 301) {
            eventId = "upgrade_download_finished";
        } else if (statusCode >= 301 &&
                statusCode < 401) {
            eventId = "upgrade_show_tips";
        } else if (statusCode >= 401 &&
                statusCode < 501) {
            eventId = "upgrade_started";
        } else if (statusCode >= 501 &&
                statusCode <= 502) {
            eventId = "upgrade_finished";
        } else if (statusCode >= 600 &&
                statusCode < 700) {
            eventId = "upgrade_download_plugin";
        } else if (statusCode >= 700 &&
                statusCode < 800) {
            eventId = "upgrade_install_plugin";
        } else if (statusCode >= 800 &&
                statusCode < 1000) {
            eventId = "upgrade_load_plugin";
        } else {
            eventId = "";
        }
        // 通过封装的tv的上报接口上报
        UniformStatData uniformStatData = StatHelper.getInitedStatData();
        // Only the last element field is set, and it carries the event id.
        uniformStatData.setElementData(null, null, null, null, null, null, eventId);
        StatUtil.setUniformStatData(uniformStatData, properties, null, null, null);
        StatUtil.reportUAStream(uniformStatData);

        StatUtil.reportCustomEvent(eventId, properties);
        // Every code of 600 and above is also sent as plugin_load_chain, including codes of 1000
        // and above whose event id is empty.
        if (statusCode >= 600) {
            // 插件相关事件额外上报到插件加载链路
            StatUtil.reportCustomEvent("plugin_load_chain", properties);
        }

        TVCommonLog.i("UpgradeReport", "reportUpgradeStatus:" + eventId + " properties:" + properties);
        StatHelper.dtReportTechEvent(eventId, properties);
    }
}
