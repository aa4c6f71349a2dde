/*
 * Coordinates partner upgrades. setUpgradeConfig builds a remote config and passes it to the
 * built-in app-store performer or to a plugin performer, loading the plugin first if needed. The
 * performer answers through onUpgradeInfo or onFailed. onUpgradeInfo validates the version, shows
 * an app-store or SDK dialog, keeps the info in upgradeInfo and mirrors key fields into
 * UpgradePreference. Whenever the sub-process service is ready, several queries read that
 * preference instead of upgradeInfo. Click handlers route by package type: app-store types jump to
 * a store URI, and the plugin SDK type installs an APK whose download completion is tracked in
 * downloadFinished. clearCache resets memory, both performers and the preference.
 */
package app.upgrade.tvpartner;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.upgrade.self.UpgradeManager;
import com.lanvenex.video.upgrade.self.UpgradeReport;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncher;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;
import com.tencent.qqlivetv.plugincenter.perform.ITvPartnerUpgradePerformer;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeGlobalConfig;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeInfo;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeInfoCallback;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradePluginBridge;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeProgressListener;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeRemoteConfig;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.upgrade.UpgradeDialogInfo;
import com.tencent.qqlivetv.upgrade.UpgradeManager2;
import com.tencent.qqlivetv.upgrade.UpgradePackageType;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;
import com.tencent.qqlivetv.upgrade.UpgradePreference;
import com.tencent.qqlivetv.upgrade.UpgradeUiInfo;

import app.galdazo.GaldaZoUtils;
import app.plugin.PerformerLoader;
import upgradeui.UpgradeUiPresenter;

/**
 * 第三方升级
 */
public class TvPartnerUpgradeManager implements TvPartnerUpgradeInfoCallback, TvPartnerUpgradePluginBridge {

    private static final String TAG = "TvPartnerUpgradeManager";

    /**
     * Registers this manager as the bridge of the built-in performer so it can call back into
     * executeCommand, for example to install an APK. Field initializers run before the constructor
     * body, so commonPerformer already exists here even though it is declared below.
     */
    private TvPartnerUpgradeManager() {
        commonPerformer.setPluginBridge(this);
    }

    /**
     * Holder idiom: the single instance is created when getInstance first touches this class, and
     * the JVM's class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        public static final TvPartnerUpgradeManager instance = new TvPartnerUpgradeManager();
    }

    public static TvPartnerUpgradeManager getInstance() {
        return TvPartnerUpgradeManager.InstanceHolder.instance;
    }

    /**
     * Handles the TV_PARTNER_COMMON_APP_STORE type; the plugin types go through the performer
     * returned by PerformerLoader instead.
     */
    private final CommonUpgradePerformer commonPerformer = new CommonUpgradePerformer();
    /**
     * Attached to the plugin performer in onPluginLoaded. It sets downloadFinished when an APK
     * download succeeds.
     */
    private final TvPartnerUpgradeProgressListener progressListener = new ApkDownloadListener();
    /**
     * Set by setUpgradeConfig before any performer is asked for info, because onPluginLoaded and
     * the dialog builders read it later. Nulled by onFailed and clearCache.
     */
    private volatile TvPartnerUpgradeRemoteConfig remoteConfig;
    /**
     * Cleared at the start of every onUpgradeInfo. It is only set again after a dialog has passed
     * validation and is about to be shown.
     */
    public volatile TvPartnerUpgradeInfo upgradeInfo;
    /**
     * Passed to the upgrade UI and required by showUpgradeTips before any toast is shown.
     */
    private boolean manualCheck = false;
    /**
     * Passed inverted to UpgradeUiPresenter.show.
     */
    private boolean onlyApk = false;

    /**
     * Returns true for every input; isManual is not consulted.
     */
    public boolean canShowUpgrade(boolean isManual) {
        return true;
    }

    public void onPause4() {

    }

    /**
     * Entry point for a check. It records the flags, builds and stores the remote config, then
     * starts loading upgrade info for that config's package type. Results arrive asynchronously in
     * onUpgradeInfo or onFailed.
     */
    public void setUpgradeConfig(UpgradeManager2 manager, boolean isManual, boolean onlyApk) {
        TVCommonLog.i(TAG, "setUpgradeConfig, isManual=" + isManual + " onlyApk=" + onlyApk);
        // When the global config disallows upgrades, nothing is touched, so flags and config from
        // an earlier call stay as they were.
        if (!TvPartnerUpgradeGlobalConfig.getInstance().isSupportUpgrade()) {
            TVCommonLog.i(TAG, "setUpgradeConfig, config not support");
            return;
        }

        this.manualCheck = isManual;
        this.onlyApk = onlyApk;

        // 先生成配置
        TvPartnerUpgradeRemoteConfig remoteConfig = UpgradeDataUtil.buildRemoteConfig(manager, isManual);
        this.remoteConfig = remoteConfig;

        // 处理升级信息
        UpgradePackageType packageType = remoteConfig.getUpgradeType();
        // Package types other than the three partner types fall through and nothing is loaded.
        if (packageType == UpgradePackageType.TV_PARTNER_COMMON_APP_STORE) {
            // 客户端内置的普通应用市场升级
            commonPerformer.loadUpgradeInfo(remoteConfig, this);
        } else if (packageType == UpgradePackageType.TV_PARTNER_PLUGIN_SDK ||
                packageType == UpgradePackageType.TV_PARTNER_PLUGIN_APP_STORE) {
            // 插件包实现的sdk模式和应用市场模式
            IPerformer performer = PluginLauncher.findPluginPerformer("tvpartner_upgrade", "com.lanvenex.tvpartner.upgrade.TvPartnerUpgradePerformer");
            // The plugin is already loaded, so its performer is asked directly and reports back to
            // this manager.
            if (performer instanceof ITvPartnerUpgradePerformer) {
                // 已经加载了插件
                ((ITvPartnerUpgradePerformer)performer).loadUpgradeInfo(remoteConfig, this);
                return;
            }

            // A plugin config exists but the plugin is not loaded yet: load it asynchronously.
            // onPluginLoaded then reads the remoteConfig stored above. A load failure is only
            // logged and does not call onFailed.
            if (PluginUpgradeManager.getInstance().hasPluginConfig("tvpartner_upgrade")) {
                // 存在插件配置信息，先加载
                TVCommonLog.i(TAG, "setUpgradeConfig, load plugin");
                PerformerLoader.loadTvPartnerUpgradePerformer(new PerformerLoader.LoadCallback<ITvPartnerUpgradePerformer>() {
                    @Override
                    public void onLoad(ITvPartnerUpgradePerformer performer) {
                        if (performer != null) {
                            // Goes through getInstance(), which is the same singleton as the
                            // enclosing instance.
                            getInstance().onPluginLoaded();
                            return;
                        }
                        TVCommonLog.w(TAG, "loadPlugin error, performer is null");
                    }

                    @Override
                    public void onFail(int errCode) {
                        TVCommonLog.w(TAG, "loadPlugin onFail, errorCode=" + errCode);
                    }
                });

            } else {
                // 该机型没有配置包信息，上报异常
                onFailed(40, "setUpgradeConfig exception, doesn't have pluginConfig");
            }
        }
    }

    /**
     * 点击升级按钮，根据升级类型分发后续的走向
     */
    public void onUpgradeClick(UpgradePackageType packageType) {
        // Every click is counted first. The selected performer then gets command 11; a true result
        // means it handled the click itself and the default action is skipped.
        TVCommonLog.i(TAG, "clickUpgradeBtn, upgradeType=" + packageType);

        // 统计升级开始按钮点击数
        UpgradeManager.getInstance().recordUpgradeStart();

        if (packageType == UpgradePackageType.TV_PARTNER_COMMON_APP_STORE) {
            // 内置的普通应用市场
            boolean skipJump = commonPerformer.executeCommand(11, null);
            if (skipJump) {
                // 点击已被处理，不再跳转应用市场
                return;
            }
            jumpToAppStore();
            return;
        }
        if (packageType == UpgradePackageType.TV_PARTNER_PLUGIN_APP_STORE) {
            // 插件实现的应用市场
            boolean skipJump = PerformerLoader.getTvPartnerUpgradePerformer().executeCommand(11, null);
            if (skipJump) {
                // 点击已被插件处理，不再跳转应用市场
                return;
            }

            jumpToAppStore();
            return;
        }
        if (packageType == UpgradePackageType.TV_PARTNER_PLUGIN_SDK) {
            // 插件实现的SDK模式
            boolean skipJump = PerformerLoader.getTvPartnerUpgradePerformer().executeCommand(11, null);
            if (skipJump) {
                // 点击已被插件处理，不再安装
                return;
            }

            // SDK mode installs from the path held in upgradeInfo; without upgradeInfo the click
            // does nothing beyond the counting and command 11.
            if (upgradeInfo != null) {
                // 安装升级信息中的安装包
                UpgradeDataUtil.installApk(ApplicationConfig.getAppContext(), upgradeInfo.getApkInstallPath());
            }
        }
    }

    /**
     * 取消升级
     */
    public void onCancelClick(UpgradePackageType packageType) {
        TVCommonLog.i(TAG, "clickCancelBtn");
        // Sends command 12 to the performer for the given type. Any other type is ignored.
        if (packageType == UpgradePackageType.TV_PARTNER_COMMON_APP_STORE) {
            commonPerformer.executeCommand(12, null);
            return;
        }
        if (packageType == UpgradePackageType.TV_PARTNER_PLUGIN_SDK || packageType == UpgradePackageType.TV_PARTNER_PLUGIN_APP_STORE) {
            PerformerLoader.getTvPartnerUpgradePerformer().executeCommand(12, null);
            return;
        }
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        TVCommonLog.i(TAG, "exitApp");
        // Leaving the app only resets cached upgrade state.
        clearCache();
    }

    /**
     * 根据升级类型判断是否在“升级中”的状态
     */
    public boolean isInstalling() {
        // The package type comes from the preference when the sub-process service is ready,
        // otherwise from upgradeInfo. downloadFinished is always the in-memory flag. App-store
        // types count as installing as soon as info exists; SDK mode counts only once the APK has
        // downloaded.
        UpgradePackageType packageType;
        if (UpgradePerformer.getInstance().isSubProcessServiceReady()) {
            packageType = UpgradePackageType.valueOf(getPackageTypeValue());
        } else {
            if (upgradeInfo == null) {
                return false;
            }
            packageType = upgradeInfo.getUpgradeType();
        }
        if (isAppStoreType(packageType)) {
            return true;
        }
        if (isPluginSdkType(packageType)) {
            return downloadFinished;
        }
        return false;
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        // Order: in-memory fields are reset first, then both performers get command 13, then the
        // preference keys are blanked. The plugin performer is addressed even when the current
        // type is the built-in one.
        TVCommonLog.i(TAG, "clearCache");
        manualCheck = false;
        onlyApk = false;
        remoteConfig = null;
        upgradeInfo = null;
        downloadFinished = false;

        // 通知执行器清理缓存
        commonPerformer.executeCommand(13, null);
        PerformerLoader.getTvPartnerUpgradePerformer().executeCommand(13, null);

        clearUpgradePreference();
    }

    @Override
    public boolean executeCommand(int cmd, Bundle params) {
        TVCommonLog.i(TAG, "executeCommand cmd=" + cmd + " extra=" + params);
        if (cmd == 14) {
            if (params == null) {
                return true;
            }
            String path = params.getString("apk_path");
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            UpgradeDataUtil.installApk(ApplicationConfig.getAppContext(), path);
        }
        return true;
    }

    /**
     * 检查是否有新版本
     */
    public boolean hasNewVersion() {
        // Reads the version either from the preference (sub-process ready) or from upgradeInfo.
        // The long version code is narrowed to int before
        // app.upgrade.UpgradeDataUtil.isUpgradeNeeded compares it with the running app.
        if (UpgradePerformer.getInstance().isSubProcessServiceReady()) {
            // 子进程服务已启动，升级信息从sp取出
            int newVersionCode = (int) getNewVersionCode();
            String newVersionName = getNewVersionName();
            String newVersionBuild = getNewVersionBuild();
            // A blank stored name means no info was saved or it was cleared, so the result is
            // false.
            if (TextUtils.isEmpty(newVersionName)) {
                return false;
            }
            return app.upgrade.UpgradeDataUtil.isUpgradeNeeded(ApplicationConfig.getAppContext(), newVersionCode, newVersionName, newVersionBuild);
        }

        // 子进程服务没有启动
        if (upgradeInfo == null) {
            return false;
        }
        // Fallback path: the in-memory info is used only when the sub-process service is not
        // ready.
        int newVersionCode = (int) upgradeInfo.getNewAppVersionCode();
        String newVersionName = upgradeInfo.getNewAppVersion();
        String newVersionBuild = upgradeInfo.getNewAppVersionBuild();
        return app.upgrade.UpgradeDataUtil.isUpgradeNeeded(ApplicationConfig.getAppContext(), newVersionCode, newVersionName, newVersionBuild);
    }

    /**
     * 是否可以忽略当前升级版本
     */
    public boolean canDismissUpgrade() {
        // Reads only the in-memory upgradeInfo. With no info it may be dismissed. App-store
        // upgrades may never be dismissed. SDK upgrades may be dismissed only until the APK has
        // downloaded. Other types may be dismissed.
        if (upgradeInfo == null) {
            return true;
        }
        UpgradePackageType packageType = upgradeInfo.getUpgradeType();
        if (isAppStoreType(packageType)) {
            return false;
        }
        if (isPluginSdkType(packageType)) {
            return !downloadFinished;
        }
        return true;
    }

    /**
     * 升级是否已经准备好了
     *
     * 根据升级类型来判断
     * 只有升级安装包模式才需要判断是否已下载完毕
     */
    public boolean isUpgradeReady() {
        // App-store mode is ready as soon as info exists. SDK mode needs the download to have
        // finished. No info or another type gives false.
        if (upgradeInfo == null) {
            return false;
        }
        UpgradePackageType packageType = upgradeInfo.getUpgradeType();
        if (isAppStoreType(packageType)) {
            // 应用市场模式
            return true;
        }
        if (isPluginSdkType(packageType)) {
            // 升级安装包模式，判断是否已下载完毕
            return downloadFinished;
        }
        return false;
    }

    /**
     * Returns the name joined with the build by joinWithDot, or "" when no name is known.
     */
    public String getLatestVersionName() {
        if (UpgradePerformer.getInstance().isSubProcessServiceReady()) {
            // 子进程服务已启动，升级信息从sp取出
            String newVersionName = getNewVersionName();
            String newVersionBuild = getNewVersionBuild();
            if (TextUtils.isEmpty(newVersionName)) {
                return "";
            }
            return UpgradeDataUtil.joinWithDot(newVersionName, newVersionBuild);
        }

        // 子进程服务没有启动
        if (upgradeInfo == null) {
            return "";
        }
        return UpgradeDataUtil.joinWithDot(upgradeInfo.getNewAppVersion(), upgradeInfo.getNewAppVersionBuild());
    }

    /**
     * Returns 0 when nothing is known; the preference getter also defaults to 0.
     */
    public long getLatestVersionCode() {
        if (UpgradePerformer.getInstance().isSubProcessServiceReady()) {
            // 子进程服务已启动，升级信息从sp取出
            return getNewVersionCode();
        }

        // 子进程服务没有启动
        if (upgradeInfo == null) {
            return 0;
        }
        return upgradeInfo.getNewAppVersionCode();
    }

    /**
     * 远程配置
     */
    public TvPartnerUpgradeRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * Status reports carry the current remote config, which may be null after a failure or a
     * clearCache call.
     */
    public void reportUpgradeStarted(int code, String msg) {
        UpgradeReport.reportTvPartnerUpgradeStatus("upgrade_started", code, msg, getRemoteConfig());
    }

    /**
     * Both the built-in and the plugin app-store types count as app-store mode.
     */
    private boolean isAppStoreType(UpgradePackageType packageType) {
        return packageType == UpgradePackageType.TV_PARTNER_COMMON_APP_STORE
                || packageType == UpgradePackageType.TV_PARTNER_PLUGIN_APP_STORE;
    }

    private boolean isPluginSdkType(UpgradePackageType packageType) {
        return packageType == UpgradePackageType.TV_PARTNER_PLUGIN_SDK;
    }

    /**
     * Prefers the URI in upgradeInfo and falls back to the saved preference only when the
     * sub-process service is ready. With no URI it logs and returns.
     */
    private void jumpToAppStore() {
        String storeUri = "";
        if (upgradeInfo != null) {
            // 当前进程有升级信息
            storeUri = upgradeInfo.getStoreUri();
        }
        if (TextUtils.isEmpty(storeUri) && UpgradePerformer.getInstance().isSubProcessServiceReady()) {
            // 子进程服务已启动，从sp取出
            storeUri = getJumpUrl();
        }
        if (TextUtils.isEmpty(storeUri)) {
            TVCommonLog.i(TAG, "jumpTvPartnerAppStore, storeUri is empty");
            return;
        }

        TVCommonLog.i(TAG, "jumpTvPartnerAppStore, storeUri=" + storeUri);
        // Tries dispatch mode 0 first, then mode 1. The tip toast is shown only on a successful
        // jump; if both fail, nothing is shown.
        if (GaldaZoUtils.dispatchJump(ApplicationConfig.getAppContext(), 0, storeUri, "")) {
            // 跳应用市场成功
            showJumpAppStoreTips();
            return;
        }

        // 跳转失败时换一种跳转方式再试一次
        if (GaldaZoUtils.dispatchJump(ApplicationConfig.getAppContext(), 1, storeUri, "")) {
            showJumpAppStoreTips();
        }
    }

    @Override
    public void onUpgradeInfo(TvPartnerUpgradeInfo info) {
        TVCommonLog.i(TAG, "onUpgradeInfo, info=" + info);
        TVCommonLog.i(TAG, "onUpgradeInfo, mRemoteConfig=" + remoteConfig);
        // Old state is dropped before validation, so a rejected info leaves neither memory nor
        // preference pointing at an earlier version.
        upgradeInfo = null;
        clearUpgradePreference();

        if (!app.upgrade.UpgradeDataUtil.isUpgradeNeeded(ApplicationConfig.getAppContext(), (int) info.getNewAppVersionCode(),
                info.getNewAppVersion(), info.getNewAppVersionBuild())) {
            // 升级信息的版本不支持升级
            TVCommonLog.e(TAG, "checkAppStoreUpgradeInfo, not support version"
                    + ", newVersionName=" + info.getNewAppVersion() + "." + info.getNewAppVersionBuild());
            // Rejected versions are reported with code 306 and reason 22, and no dialog is shown.
            UpgradeReport.reportTvPartnerUpgradeStatus("upgrade_show_tips", 306,
                    String.valueOf(22), getRemoteConfig());
            return;
        }

        // Both app-store types share the client dialog; only the SDK type gets the SDK-mode
        // dialog. Any other type shows nothing.
        UpgradePackageType upgradeType = info.getUpgradeType();
        if (upgradeType == UpgradePackageType.TV_PARTNER_COMMON_APP_STORE) {
            // 客户端实现的普通应用市场
            showAppStoreUpgradeDialog(remoteConfig, info);

        } else if (upgradeType == UpgradePackageType.TV_PARTNER_PLUGIN_APP_STORE) {
            // 插件实现的应用市场，界面UI采用客户端UI
            showAppStoreUpgradeDialog(remoteConfig, info);

        } else if (upgradeType == UpgradePackageType.TV_PARTNER_PLUGIN_SDK) {
            // 插件实现的SDK模式
            showPluginSdkUpgradeDialog(remoteConfig, info);
        }

        // Reported with code 101 after dispatch, even when the dialog method returned early on
        // failed validation or for an unhandled type.
        UpgradeReport.reportTvPartnerUpgradeStatus("upgrade_need_upgrade", 101, "", remoteConfig);
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        TVCommonLog.w(TAG, "loadUpgradeInfo onFailed, errCode=" + errCode + " msg=" + errMsg);

        // The config is captured before it is nulled so that the failure report still carries it.
        // clearCache then also resets the performers and the preference.
        TvPartnerUpgradeRemoteConfig config = this.remoteConfig;

        remoteConfig = null;
        upgradeInfo = null;
        clearCache();
        UpgradeReport.reportTvPartnerUpgradeStatus("upgrade_need_upgrade", 107, errCode + ":" + errMsg, config);
    }

    /**
     * 展示升级弹窗
     */
    private void showAppStoreUpgradeDialog(TvPartnerUpgradeRemoteConfig remoteConfig, TvPartnerUpgradeInfo info) {
        // 设置默认值
        String title = info.getTitle();
        // Text starts from the info and is replaced by the non-empty title, description and tips
        // of the remote config. The force level defaults to the PROMPT ordinal and, when a config
        // exists, is replaced by its value unconditionally.
        String description = info.getDescription();
        String newVersionName = UpgradeDataUtil.joinWithDot(info.getNewAppVersion(), info.getNewAppVersionBuild());
        long newVersionCode = info.getNewAppVersionCode();
        String appStorePackageName = info.getStoreUri();
        int UPGRADE_FORCE_LEVEL = UpgradeManager.UpgradeType.PROMPT.ordinal();
        UpgradeDialogInfo upgradeDialogInfo = null;
        String strConf = "";

        // Without a store URI nothing is saved and no dialog is shown; showUpgradeTips only toasts
        // for a manual check.
        if (TextUtils.isEmpty(appStorePackageName)) {
            TVCommonLog.i(TAG, "checkAppStoreUpgradeInfo, empty jump link");

            // 手动检测时提示
            showUpgradeTips();
            return;
        }

        if (remoteConfig != null) {
            if (info.getUpgradeType() == UpgradePackageType.TV_PARTNER_COMMON_APP_STORE) {
                // 客户端普通应用市场，校验远程配置里的版本信息；插件应用市场不校验
                String cfgVersionName = UpgradeDataUtil.joinWithDot(remoteConfig.getAppVersion(), remoteConfig.getAppVersionBuild());
                // Only the built-in app store checks versions. The joined name must equal the
                // config's joined name, otherwise reason 23 is reported.
                if (!TextUtils.equals(newVersionName, cfgVersionName)) {
                    TVCommonLog.e(TAG, "checkAppStoreUpgradeInfo, version name is diff, newVersionName=" + newVersionName + " cfgVersionName=" + cfgVersionName);
                    UpgradeReport.reportTvPartnerUpgradeStatus("upgrade_show_tips", 306,
                            String.valueOf(23), remoteConfig);
                    return;
                }
                long cfgVersionCode = remoteConfig.getAppVersionCode();
                // The code must be positive and not above the config's code. For example, a new
                // code of 120 with a config code of 118 is rejected with reason 24, while 118
                // against 120 passes.
                if (newVersionCode <= 0 || cfgVersionCode <= 0 || newVersionCode > cfgVersionCode) {
                    TVCommonLog.e(TAG, "checkAppStoreUpgradeInfo, versionCode is error, newVersionCode=" + newVersionCode + " cfgVersionCode=" + cfgVersionCode);
                    UpgradeReport.reportTvPartnerUpgradeStatus("upgrade_show_tips", 306,
                            String.valueOf(24), remoteConfig);
                    return;
                }
            }

            // 设置远程配置的UI文案
            if (!TextUtils.isEmpty(remoteConfig.getTitle())) {
                title = remoteConfig.getTitle();
            }
            if (!TextUtils.isEmpty(remoteConfig.getDescription())) {
                description = remoteConfig.getDescription();
            }
            UPGRADE_FORCE_LEVEL = remoteConfig.getForce();
            upgradeDialogInfo = remoteConfig.getDialogInfo();
            if (!TextUtils.isEmpty(remoteConfig.getPositiveTips())) {
                strConf = remoteConfig.getPositiveTips();
            }
        }

        UpgradeUiInfo uiInfo = new UpgradeUiInfo(info.getUpgradeType());
        uiInfo.title = title;
        // The dialog gets the bare version name, while showUpgradeUi receives the name joined with
        // the build.
        uiInfo.versionName = info.getNewAppVersion();
        uiInfo.description = description;
        uiInfo.isSdkMode = false;
        uiInfo.forceLevel = UPGRADE_FORCE_LEVEL;
        uiInfo.dialogInfo = upgradeDialogInfo;
        uiInfo.positiveTips = strConf;

        // Info is kept only after validation, and it is saved before the UI is shown so that the
        // preference-based queries already see it.
        upgradeInfo = info;
        saveUpgradeInfoPreference(info);
        showUpgradeUi(uiInfo, newVersionName);
    }

    /**
     * 展示升级弹窗
     */
    private void showPluginSdkUpgradeDialog(TvPartnerUpgradeRemoteConfig remoteConfig, TvPartnerUpgradeInfo info) {
        // 设置默认值
        String title = info.getTitle();
        String description = info.getDescription();
        String newVersionName = UpgradeDataUtil.joinWithDot(info.getNewAppVersion(), info.getNewAppVersionBuild());
        int UPGRADE_FORCE_LEVEL = UpgradeManager.UpgradeType.PROMPT.ordinal();
        UpgradeDialogInfo upgradeDialogInfo = null;
        String strConf = "";

        // Same text and force-level overrides as the app-store dialog, but with no version
        // validation and with isSdkMode set to true.
        if (remoteConfig != null) {
            // 设置远程配置的UI文案
            if (!TextUtils.isEmpty(remoteConfig.getTitle())) {
                title = remoteConfig.getTitle();
            }
            if (!TextUtils.isEmpty(remoteConfig.getDescription())) {
                description = remoteConfig.getDescription();
            }
            UPGRADE_FORCE_LEVEL = remoteConfig.getForce();
            upgradeDialogInfo = remoteConfig.getDialogInfo();
            if (!TextUtils.isEmpty(remoteConfig.getPositiveTips())) {
                strConf = remoteConfig.getPositiveTips();
            }
        }

        UpgradeUiInfo uiInfo = new UpgradeUiInfo(info.getUpgradeType());
        uiInfo.title = title;
        uiInfo.versionName = info.getNewAppVersion();
        uiInfo.description = description;
        uiInfo.isSdkMode = true;
        uiInfo.forceLevel = UPGRADE_FORCE_LEVEL;
        uiInfo.dialogInfo = upgradeDialogInfo;
        uiInfo.positiveTips = strConf;

        upgradeInfo = info;
        saveUpgradeInfoPreference(info);
        showUpgradeUi(uiInfo, newVersionName);
    }

    /**
     * Mirrors the fields that the preference getters below read back when the sub-process service
     * is ready.
     */
    private void saveUpgradeInfoPreference(TvPartnerUpgradeInfo info) {
        // 保存升级信息到sp
        UpgradePreference.getInstance().setValue("tv_partner_upgrade_new_version", info.getNewAppVersion());
        UpgradePreference.getInstance().setValue("tv_partner_upgrade_new_version_code", info.getNewAppVersionCode());
        UpgradePreference.getInstance().setValue("tv_partner_upgrade_new_version_build", info.getNewAppVersionBuild());
        UpgradePreference.getInstance().setValue("tv_partner_upgrade_package_type", info.getUpgradeType().getValue());
        UpgradePreference.getInstance().setValue("tv_partner_upgrade_jump_url", info.getStoreUri());
    }

    /**
     * 升级信息变更，清空sp
     */
    private void clearUpgradePreference() {
        // Resets each key to the same default that its getter uses, so cleared state reads as
        // empty, 0 or UNKNOWN.
        UpgradePreference.getInstance().setValue("tv_partner_upgrade_new_version", "");
        UpgradePreference.getInstance().setValue("tv_partner_upgrade_new_version_code", 0L);
        UpgradePreference.getInstance().setValue("tv_partner_upgrade_new_version_build", "");
        UpgradePreference.getInstance().setValue("tv_partner_upgrade_package_type", UpgradePackageType.UNKNOWN.getValue());
        UpgradePreference.getInstance().setValue("tv_partner_upgrade_jump_url", "");
    }

    private int getPackageTypeValue() {
        // The package type is read with getValueInNewSharedPreferences, while the other keys use
        // getValue.
        return UpgradePreference.getInstance().getValueInNewSharedPreferences("tv_partner_upgrade_package_type", UpgradePackageType.UNKNOWN.getValue());
    }

    private String getJumpUrl() {
        return UpgradePreference.getInstance().getValue("tv_partner_upgrade_jump_url");
    }

    private String getNewVersionBuild() {
        return UpgradePreference.getInstance().getValue("tv_partner_upgrade_new_version_build");
    }

    private long getNewVersionCode() {
        return UpgradePreference.getInstance().getValue("tv_partner_upgrade_new_version_code", 0L);
    }

    private String getNewVersionName() {
        return UpgradePreference.getInstance().getValue("tv_partner_upgrade_new_version");
    }

    private void showUpgradeUi(UpgradeUiInfo uiInfo, String newVersionName) {
        // Announces the new version to UpgradeManager before presenting the dialog.
        UpgradeManager.getInstance().notifyUpgradeAvailable(newVersionName, uiInfo.packageType);
        UpgradeUiPresenter.show(uiInfo, !onlyApk, manualCheck);
    }

    /**
     * The listener and bridge are attached before info is requested, so download progress and
     * command 14 reach this manager. A missing config is reported through onFailed with code 21.
     */
    public void onPluginLoaded() {
        TVCommonLog.i(TAG, "onPluginLoaded");
        ITvPartnerUpgradePerformer performer = PerformerLoader.getTvPartnerUpgradePerformer();
        performer.setDownloadProgressListener(progressListener);
        performer.setPluginBridge(this);
        TvPartnerUpgradeRemoteConfig config = this.remoteConfig;
        if (config == null) {
            onFailed(21, "onPluginLoaded, loadUpgradeInfo failed, config is null");
            return;
        }
        performer.loadUpgradeInfo(config, this);
    }

    /**
     * 升级安装包是否已下载完毕
     */
    public boolean downloadFinished = false;

    /**
     * 升级安装包下载监听
     */
    private class ApkDownloadListener implements TvPartnerUpgradeProgressListener {
        /**
         * The outer instance's hashCode is included so log lines can be told apart per manager
         * instance.
         */
        private final String tag = "ApkDownloadListener_" + TvPartnerUpgradeManager.this.hashCode();

        @Override
        public void onStart() {
            TVCommonLog.i(tag, "onStart");
        }

        @Override
        public void onProcessing(long progress) {
            TVCommonLog.i(tag, "onProcessing, progress=" + progress);

            // The volatile field is read once into a local, so the null check and the use see the
            // same object.
            TvPartnerUpgradeInfo upgradeInfo = TvPartnerUpgradeManager.this.upgradeInfo;
            // Only progress values that are multiples of 10 are forwarded, cast to int: 30 is
            // sent, 35 is not.
            if (upgradeInfo != null && progress % 10 == 0) {
                UpgradeManager.getInstance().notifyDownloadProgressAsync((int) progress, upgradeInfo.getUpgradeType());
            }
        }

        @Override
        public void onPause() {
            TVCommonLog.i(tag, "onPause");
        }

        @Override
        public void onFinished(int code, String msg) {
            TVCommonLog.i(tag, "onFinished, resCode=" + code + " msg=" + msg);
            // Code 100 means success. Only success sets downloadFinished; it goes back to false
            // through clearCache.
            boolean result = code == 100;
            UpgradeManager.getInstance().notifyDownloadResultAsync(result);
            if (result) {
                downloadFinished = true;
            }
        }
    }

    private void showUpgradeTips() {
        // A toast needs both a manual check and isAboutUsActivityTop returning true; otherwise the
        // method returns silently.
        boolean autoCheck = false;
        if (!manualCheck) {//手动点击检测才提示
            return;
        }

        if (app.upgrade.UpgradeDataUtil.isAboutUsActivityTop()) {
            autoCheck = true;
        }

        if (!autoCheck) {
            return;
        }

        Context context = ApplicationConfig.getAppContext();
        String strConf = UpgradeDataUtil.getUpgradeTips();
        TvToastUtil.showToast(context, strConf);
    }

    private void showJumpAppStoreTips() {
        // Uses the globally configured jump text and falls back to the jumpAppStoreDefault string
        // resource when it is empty.
        Context context = ApplicationConfig.getAppContext();
        String strConf = TvPartnerUpgradeGlobalConfig.getInstance().getJumpingAppStoreTips();
        if (TextUtils.isEmpty(strConf)) {
            strConf = context.getString(R.string.jumpAppStoreDefault);
        }
        TvToastUtil.showToast(context, strConf);
    }
}
