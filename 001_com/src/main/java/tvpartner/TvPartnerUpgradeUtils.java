package tvpartner;

import com.lanvenex.video.upgrade.self.UpgradeManager;
import com.lanvenex.video.upgrade.self.strategy.UpgradeDialogStrategy;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeGlobalConfig;
import com.tencent.qqlivetv.upgrade.UpgradePackageType;

import app.upgrade.tvpartner.TvPartnerUpgradeManager;

/**
 * 升级入口工具类
 * 按升级包类型把调用分给第三方升级(TvPartnerUpgradeManager)或自升级(UpgradeManager)
 */
public class TvPartnerUpgradeUtils {

    private TvPartnerUpgradeUtils() {
    }

    /**
     * 全局配置是否打开了第三方升级
     */
    public static boolean isTvPartnerUpgradeEnabled() {
        return TvPartnerUpgradeGlobalConfig.getInstance().isSupportUpgrade();
    }

    /**
     * 当前的升级包是否是第三方升级
     */
    public static boolean isPartnerUpgrade() {
        return UpgradePackageType.isTvPartnerUpgrade(UpgradeManager.getInstance().getPackageType());
    }

    /**
     * 当前升级包的目标版本
     */
    public static String getTargetVersion() {
        return getTargetVersion(UpgradeManager.getInstance().getPackageType());
    }

    public static String getTargetVersion(UpgradePackageType packageType) {
        if (UpgradePackageType.isTvPartnerUpgrade(packageType)) {
            return TvPartnerUpgradeManager.getInstance().getLatestVersionName();
        }
        return UpgradeManager.getInstance().getEffectiveVersionName();
    }

    /**
     * 第三方升级待升级的版本名，没有时为空串
     */
    public static String getNewVersion() {
        if (!isTvPartnerUpgradeEnabled()) {
            return "";
        }
        return TvPartnerUpgradeManager.getInstance().getLatestVersionName();
    }

    /**
     * 是否有新版本，第三方升级或自升级任一有新版本即可
     */
    public static boolean hasNewVersion() {
        if (isTvPartnerUpgradeEnabled() && TvPartnerUpgradeManager.getInstance().hasNewVersion()) {
            return true;
        }
        return UpgradeManager.getInstance().hasUpdateAvailable();
    }

    /**
     * 升级是否已经可以开始：第三方升级看升级信息是否准备好，自升级看是否有新版本
     */
    public static boolean isPartnerUpgradeReady() {
        if (isPartnerUpgrade()) {
            return TvPartnerUpgradeManager.getInstance().isUpgradeReady();
        }
        return UpgradeManager.getInstance().hasUpdateAvailable();
    }

    /**
     * 升级实验的批次信息按目标版本号保存(见StatUtil.saveBatchInfo)，这里返回目标版本号
     */
    public static int getUpgradeExperiment() {
        if (isPartnerUpgrade()) {
            return (int) TvPartnerUpgradeManager.getInstance().getLatestVersionCode();
        }
        return UpgradeManager.getInstance().getSavedVersionCode();
    }

    public static int getExpPolicyId() {
        return getUpgradeExperiment();
    }

    /**
     * 点击升级
     */
    public static void startUpgrade(UpgradePackageType packageType) {
        if (UpgradePackageType.isTvPartnerUpgrade(packageType)) {
            TvPartnerUpgradeManager.getInstance().onUpgradeClick(packageType);
            return;
        }
        UpgradeManager.getInstance().startInstallOrUpdate();
    }

    /**
     * 取消升级
     */
    public static void cancelUpgrade(UpgradePackageType packageType) {
        if (UpgradePackageType.isTvPartnerUpgrade(packageType)) {
            TvPartnerUpgradeManager.getInstance().onCancelClick(packageType);
            return;
        }
        UpgradeDialogStrategy.getInstance().recordCancel();
    }

    /**
     * 自升级开始下载安装包；第三方升级的安装包由插件或应用市场下载
     */
    public static void startDownload() {
        if (isPartnerUpgrade()) {
            return;
        }
        UpgradeManager.getInstance().startDownload();
    }

    /**
     * 安装包目录的存储空间是否足够
     */
    public static boolean checkStorageSpace(boolean checkApkSpace) {
        return UpgradeManager.getInstance().checkStorageAvailable(checkApkSpace);
    }

    /**
     * 应用市场模式没有下载过程，不展示下载进度
     */
    public static boolean isProgressHidden() {
        UpgradePackageType packageType = UpgradeManager.getInstance().getPackageType();
        return packageType == UpgradePackageType.TV_PARTNER_COMMON_APP_STORE
                || packageType == UpgradePackageType.TV_PARTNER_PLUGIN_APP_STORE;
    }

    /**
     * 下载失败时，第三方升级允许忽略本次升级才可退出
     */
    public static boolean allowQuitOnFailure() {
        return isPartnerUpgrade() && TvPartnerUpgradeManager.getInstance().canDismissUpgrade();
    }

    /**
     * 升级上报，第三方升级走第三方的upgrade_started上报
     */
    public static void reportUpgradeLog(int reportCode, String logMsg) {
        if (isPartnerUpgrade()) {
            TvPartnerUpgradeManager.getInstance().reportUpgradeStarted(reportCode, logMsg);
            return;
        }
        UpgradeManager.getInstance().reportUpgradeLog(reportCode, logMsg);
    }

    /**
     * 开始安装，返回是否已拉起安装
     */
    public static boolean startInstall(UpgradePackageType source) {
        if (UpgradePackageType.isTvPartnerUpgrade(source)) {
            TvPartnerUpgradeManager.getInstance().onUpgradeClick(source);
            return true;
        }
        return UpgradeManager.getInstance().installApk();
    }

    /**
     * 退出应用时释放第三方升级的缓存
     */
    public static void releaseInstall(UpgradePackageType source) {
        if (UpgradePackageType.isTvPartnerUpgrade(source)) {
            TvPartnerUpgradeManager.getInstance().exitApp();
        }
    }

    /**
     * 离开升级界面，通知第三方升级取消
     */
    public static void notifyExit(UpgradePackageType source) {
        if (UpgradePackageType.isTvPartnerUpgrade(source)) {
            TvPartnerUpgradeManager.getInstance().onCancelClick(source);
        }
    }
}
