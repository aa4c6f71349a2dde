/*
 * Moves upgrade data between the app's UpgradeManager2 model and the tv-partner plugin's config
 * types, and installs downloaded APKs. buildRemoteConfig copies the current package info, toast
 * settings and dialog info into a remote config. buildUpgradeInfo copies the version, text and
 * store-link fields of such a config into the upgrade info that the performer returns. installApk
 * checks the file, then either installs it silently on a worker thread, falling back to the normal
 * installer if that fails, or starts the normal installer directly. getUpgradeTips uses the
 * remotely configured app-store tip when there is one, else a bundled string.
 */
package app.upgrade.tvpartner;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeGlobalConfig;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeInfo;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeRemoteConfig;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.upgrade.UpgradeInfo;
import com.tencent.qqlivetv.upgrade.UpgradeManager2;
import com.tencent.qqlivetv.utils.PackageInstallUtils;

import java.io.File;

/**
 * 构造数据工具类
 */
public class UpgradeDataUtil {

    /**
     * 构造更新信息
     */
    static TvPartnerUpgradeInfo buildUpgradeInfo(TvPartnerUpgradeRemoteConfig config) {
        // Only the type, the three version fields, title, description and store URI carry over;
        // the config's force flag, tips and dialog info are not copied.
        TvPartnerUpgradeInfo upgradeInfo = new TvPartnerUpgradeInfo(config.getUpgradeType());
        upgradeInfo.setNewAppVersion(config.getAppVersion());
        upgradeInfo.setNewAppVersionBuild(config.getAppVersionBuild());
        upgradeInfo.setNewAppVersionCode(config.getAppVersionCode());
        upgradeInfo.setTitle(config.getTitle());
        upgradeInfo.setDescription(config.getDescription());
        upgradeInfo.setStoreUri(config.getAppStoreUri());
        return upgradeInfo;
    }

    /**
     * 获取升级提示
     */
    static String getUpgradeTips() {
        String upgradeTips = TvPartnerUpgradeGlobalConfig.getInstance().getJumpAppStoreTips();
        // A null or empty configured tip falls back to the bundled resource string.
        if (!TextUtils.isEmpty(upgradeTips)) {
            return upgradeTips;
        }
        return ApplicationConfig.getAppContext().getString(R.string.upgrade_prompt_to_appstore);
    }

    /**
     * 安装apk
     */
    static boolean installApk(Context context, String apkPath) {
        TVCommonLog.i("TvPartnerUpgradeDataUtil", "installApk, apkPath=" + apkPath);
        try {
            final File upgradeApk = new File(apkPath);
            if (!upgradeApk.exists()) {
                TVCommonLog.e("TvPartnerUpgradeDataUtil", "installAPK, upgrade apk is not exist");
                return false;
            }
            // setExecutable(true, false) grants execute permission, which lets other users
            // traverse a directory, to every user and not just the owner; its boolean result is
            // ignored.
            File upgradeDir = upgradeApk.getParentFile();
            if (upgradeDir != null) {
                upgradeDir.setExecutable(true, false);
            }
            // The silent install runs on a pool thread, so this method returns true at once; true
            // means the install was started, not that it finished.
            if (AndroidNDKSyncHelper.isNeedInstallBackground()) {
                TVCommonLog.i("TvPartnerUpgradeDataUtil", "installAPK, call installAdb for silent install");
                TvToastUtil.showToast(context, context.getResources().getString(R.string.upgrade_prompt_backgroup_upgrading));
                ThreadPoolUtils.execTask(() -> installApkInBackground(context, apkPath));
            } else {
                TVCommonLog.i("TvPartnerUpgradeDataUtil", "installAPK, call installNormal for normal install");
                PackageInstallUtils.startInstallApk(context, apkPath);
            }
            return true;
        } catch (Exception e) {
            TvToastUtil.showToast(context, context.getString(R.string.upgrade_prompt_retry));
            TVCommonLog.e("TvPartnerUpgradeDataUtil", "installAPK, Exception: " + e);
            return false;
        }
    }

    /**
     * 安装apk
     */
    private static void installApkInBackground(Context context, String apkPath) {
        // The outcome arrives only through this callback; nothing is done on success.
        PackageInstallUtils.installApk(context, 1, apkPath, new PackageInstallUtils.InstallCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int code) {
                // 后台安装失败时回退到普通安装
                try {
                    PackageInstallUtils.startInstallApk(context, apkPath);
                } catch (Exception e) {
                    // If the normal installer also throws, the user sees the retry toast, but the
                    // caller of installApk has already received true.
                    TvToastUtil.showToast(context, context.getString(R.string.upgrade_prompt_retry));
                    TVCommonLog.e("TvPartnerUpgradeDataUtil", "installAPK, Exception: " + e);
                }
            }
        });
    }

    //根据一个由“.”分割的版本拼接字符串
    public static String joinWithDot(String version, String suffix) {
        // Example: ("8.2", "1") gives "8.2.1", ("8.2", "") gives "8.2", and an empty version gives
        // "" whatever the suffix is.
        if (TextUtils.isEmpty(version)) {
            return "";
        } else if (TextUtils.isEmpty(suffix)) {
            return version;
        } else {
            return version + "." + suffix;
        }
    }

    /**
     * 构造协议配置
     */
    static TvPartnerUpgradeRemoteConfig buildRemoteConfig(UpgradeManager2 upgradeManager, boolean needToast) {
        TvPartnerUpgradeRemoteConfig remoteConfig = new TvPartnerUpgradeRemoteConfig(upgradeManager.getPackageType());
        UpgradeInfo upgradeInfo = upgradeManager.getCurrentPackageInfo();
        // With no current package info, the config keeps only the package type, the toast settings
        // and the dialog info; no version or text fields are set.
        if (upgradeInfo != null) {
            remoteConfig.setAppVersion(upgradeInfo.appVersion);
            remoteConfig.setAppVersionBuild(upgradeInfo.appVersionBuild);
            remoteConfig.setAppVersionCode(upgradeInfo.appVersionCode);
            remoteConfig.setTitle(upgradeInfo.title);
            remoteConfig.setDescription(upgradeInfo.desc);
            remoteConfig.setForce(upgradeInfo.force);
            remoteConfig.setAppStoreUri(upgradeInfo.jumpLink);
            // An empty button tip is skipped so that no empty value is written as the positive
            // tip.
            if (!TextUtils.isEmpty(upgradeInfo.okButtonTips)) {
                remoteConfig.setPositiveTips(upgradeInfo.okButtonTips);
            }
        }
        // The toast text is resolved every time, even when needToast is false.
        remoteConfig.setToastTips(getUpgradeTips());
        remoteConfig.setNeedToast(needToast);
        remoteConfig.setDialogInfo(upgradeManager.getDialogInfo());
        return remoteConfig;
    }

}
