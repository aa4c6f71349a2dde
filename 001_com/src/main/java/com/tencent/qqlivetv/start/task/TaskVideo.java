/*
 * Runs the main video startup task. It tells the account helper, starts an sdcard cleanup whose
 * callback may show a low-storage tip, and applies view runtime options from config. It then binds
 * the upgrade service, classifies the launch by version and migrates the stored version data.
 * Finally it sets the play model creator, scene, optional network logging, AOP strategies and the
 * app context holder.
 */
package com.tencent.qqlivetv.start.task;

import app.account.AccountStatusHelper;
import app.bootstrap.AppContextHolder;
import app.bootstrap.InitTask;
import app.preload.BasePreloadHelper;
import app.scene.ClientSceneProxy;
import app.session.PlayModelManager;
import app.ui.UiScheduler;
import app.config5.CommonCfgUtils;

import android.text.TextUtils;

import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.flashstorage.FlashStorageUtils;
import com.lanvenex.video.flashstorage.SdcardStorageCleaner;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.hive.Snapshot;
import com.lanvenex.video.logic.ViewConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.NetworkImageHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.R;
import com.lanvenex.video.widget.multi.MultiWidgetConfig;
import com.tencent.qqlivetv.arch.home.dataserver.HomeCacheManager;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import home.channel.HomeDBUtils;
import home.lite.HomeLiteDataMgr;

import hook.AopConfig;

import sensory.SensoryConfig;
import sensory.SensoryReportManager;

import playmodel.PlayModelFactory;

public class TaskVideo extends InitTask {
    public TaskVideo(TaskType type, InitStep taskStep) {
        super(type, taskStep);
    }

    @Override
    public String getTaskName() {
        return "TaskVideo";
    }

    @Override
    public void execute() {
        UserAccountInfoServer.getInstance().getAccountHelper().onVideoTaskStart();
        // With the main_io_opt flag on, the cleaner is started from an IO pool thread; otherwise
        // it starts on the calling thread. Both paths pass the same tip callback.
        if (ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "enable", false)) {
            ThreadPoolUtils.execIo(() -> scheduleToastCheck());
        } else {
            SdcardStorageCleaner.autoClean(false, () -> showStartToastIfNeeded());
        }
        ViewConfig.setIsUseNewAnimator(true);
        initViewRuntimeOptions();
        if (CommonCfgUtils.isAccessibilityOpen()) {
            TVCommonLog.i("TaskVideo", "open Accessibility");
            EmptyAccessibilityDelegate.setOpenAccessibility(true);
        }
        // 是否布局检查
        RecyclerView.setCheckLayout(CommonCfgUtils.isSupportLayoutCheck());
        UpgradePerformer.getInstance().bindUpgrade();
        // Must run before migrateAppVersionData, which reads the upgrade flag set here and then
        // overwrites the saved version code this method compares against.
        recordAppVersionState();
        PlayModelManager.setCreator(new PlayModelFactory());
        migrateAppVersionData();
        ClientSceneProxy.initScene();
        if (ClientSceneProxy.isOpenNetworkLog()) {
            VolleyLog.setDetailLogEnabled(true);
            VolleyLog.setPerformanceLogEnabled(true);
        }
        AopConfig.installStrategies();
        AppContextHolder.initAppContext();
    }

    private static void scheduleToastCheck() {
        SdcardStorageCleaner.autoClean(false, () -> showStartToastIfNeeded());
    }

    /**
     * Passed to autoClean as its callback: it reads external storage sizes again and shows the
     * clear-sdcard tip only if they fall below the urgent threshold.
     */
    private static void showStartToastIfNeeded() {
        if (isFlashStorageReady()) {
            TipsToastManager.getInstance().showResourceText(R.string.clear_sdcard_msg);
        }
    }

    private static boolean isFlashStorageReady() {
        return SdcardStorageCleaner.isBelowUrgentThreshold(FlashStorageUtils.getExternalTotalSize(), FlashStorageUtils.getExternalAvailSize());
    }

    /**
     * With async UI opt enabled, view models get the UI scheduler; otherwise snapshot attach is
     * disabled and animator caching, async image and preload options are switched on instead. The
     * detail-opt config drives both the HiveView launch option and view model debug mode.
     */
    public static void initViewRuntimeOptions() {
        if (ClientSceneProxy.getAsyncUiOptConfig().isEnabled()) {
            BaseViewModel.setAsyncScheduler(UiScheduler.getScheduler());
        } else {
            Snapshot.setAttachDisabled(true);
            VisibilityAnimator.setCacheEnabled(true);
            NetworkImageHelper.setAsyncOpt(true);
            BasePreloadHelper.setGlobalEnabled(true);
        }
        HiveView.setLaunchDetailOpt(CommonCfgUtils.isOpenDetailOpt());
        BaseViewModel.setDebugMode(CommonCfgUtils.isOpenDetailOpt());
        MultiWidgetConfig.loadConfig();
        // MultiWidgetConfig.loadConfig must come before isRunAsync is read.
        BaseViewModel.setRunAsync(MultiWidgetConfig.isRunAsync());

        //开启页面层级传感器
        if (SensoryConfig.isEnabled()) {
            // A perf monitor is set only when sensory config is enabled; otherwise none is set
            // here.
            BaseViewModel.setPerfMonitor(SensoryReportManager.getInstance());
        }
    }

    /**
     * Classifies the launch by comparing the stored version code with the running one. A stored -1
     * means no saved code, so the new-user and default-data flags go true. A differing code, e.g.
     * stored 100 against running 101, marks an upgrade, and an equal code leaves the upgrade flag
     * untouched.
     */
    private void recordAppVersionState() {
        int appVersionCode = AppUtils.getAppVersionCode();
        String appVersionName = AppUtils.getAppVersion();
        int savedVersionCode = TvBaseHelper.getSavedVersionCode();
        TVCommonLog.i("TaskVideo", "nAppVersionCode :" + appVersionCode + " appVersionName :" + appVersionName
                + " savedVersionCode:" + savedVersionCode + " savedVersionName:" + TvBaseHelper.getSavedVersionName());
        if (savedVersionCode == -1) { // SharePrefer 被清除，表示全新安装
            AppRuntimeEnv.get().setIsNewUser(true);
            AppRuntimeEnv.get().setIsUserDefaultData(true);
        } else {
            if (savedVersionCode != appVersionCode) {
                AppRuntimeEnv.get().setIsAppUpgrade(true);
            }
            AppRuntimeEnv.get().setIsNewUser(false);
            AppRuntimeEnv.get().setIsUserDefaultData(false);
        }
    }

    private void migrateAppVersionData() {
        boolean bNeedProcessUpdate = AppRuntimeEnv.get().isAppUpgrade();

        int appVersionCode = AppUtils.getAppVersionCode();
        String appVersionName = AppUtils.getAppVersion();
        int migrateVersionCode = TvBaseHelper.getMigrateVersionCode();
        // sync old data
        if (migrateVersionCode == -1) {
            TvBaseHelper.setSavedVersionCode(TvBaseHelper.getSavedVersionCode());
            TvBaseHelper.setSavedVersionName(TvBaseHelper.getSavedVersionName());
            TvBaseHelper.setMigrationVersionCode(appVersionCode);
        }
        String savedVersionName = TvBaseHelper.getSavedVersionName();
        int savedVersionCode = TvBaseHelper.getSavedVersionCode();

        // When the codes differ, the old code is kept as the former version unless it is -1, so a
        // fresh install records none; e.g. stored 100, running 101 saves 100 as former and 101 as
        // current.
        if (appVersionCode != savedVersionCode) {
            if (savedVersionCode != -1) {
                TvBaseHelper.setSavedFormerVersionCode(savedVersionCode);
            }
            TvBaseHelper.setSavedVersionCode(appVersionCode);
        }
        if (!TextUtils.equals(appVersionName, savedVersionName)) {
            TvBaseHelper.setSavedVersionName(appVersionName);
        }

        boolean homeCacheInvalid = HomeDBUtils.isHomeAllCacheInvalid();
        if (bNeedProcessUpdate || homeCacheInvalid) {
            TVCommonLog.i("TaskVideo",
                    "processAppUpdate homeCacheInvalid=" + homeCacheInvalid + ",bNeedProcessUpdate=" + bNeedProcessUpdate);
            // Caches are cleared when the stored homepage cache marker is not 3 or the caches are
            // invalid; an upgrade that already has marker 3 keeps its valid home caches.
            if (MmkvUtils.getInt("sys_cache_homepageinfo_version", 0) != 3
                    || homeCacheInvalid) {
                MmkvUtils.setInt("sys_cache_homepageinfo_version",
                        3);
                HomeDBUtils.clearHomeCaches();
                HomeDBUtils.clearLeftNavSectionDb();
                HomeLiteDataMgr.cleanLiteCache();
                HomeCacheManager.clearCache();
                // After clearing, the launch is flagged as using default data again.
                AppRuntimeEnv.get().setIsUserDefaultData(true);
            }
            // Login records are cleared on every upgrade, even when the home caches were kept.
            if (bNeedProcessUpdate) {
                AccountStatusHelper.clearLoginRecords();
            }
        }
        // Called on every launch, after any clearing above: drops the sections of the channels the
        // invalid-cache config lists, once per config version.
        HomeDBUtils.clearChannelCacheIfNeeded();
        // The invalid-cache config version is stored only when an invalidation was seen on this
        // launch.
        if (homeCacheInvalid) {
            MmkvUtils.setString("home_cache_invalid_config_version", HomeDBUtils.getHomeCacheInvalidCfgVersion());
        }
    }
}
