/*
 * Drives start-up and memory callbacks for the main video build of the app. On attach it runs the
 * shared ApplicationInit setup and settles the start mode. It then compares the stored version
 * code and ABI with the running ones to decide whether the app plugin must be rolled back, and
 * saves the current values for the next launch. onCreate fills InitTaskScheduler with start tasks
 * and attaches it so an activity can release held initialization. The memory callbacks free pages
 * and caches by trim level once start-up is over.
 */
package com.lanvenex.video.applicationagent;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.applicationagent.util.ApplicationInit;
import com.lanvenex.video.helper.VMCompat;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.util.AppSettingUtils;
import com.lanvenex.video.shell.util.HostReportUtils;
import com.lanvenex.video.upgrade.self.MainPluginUpgrader;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.multi.MultiWidgetConfig;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.multidex.SystemUtil;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.AppStartModel;
import com.tencent.qqlivetv.start.StartReflectHelper;
import com.tencent.qqlivetv.start.StartTaskFactory;
import com.tencent.qqlivetv.start.task.TaskVideoComm;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;
import com.tencent.qqlivetv.utils.MemReleaseUtil;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import app.util.AppStartTimer;

import app.recovery.RecoveryManager;

import launch.InitTask;
import launch.InitTaskScheduler;

import app.logopt.LogOptHelper;

import page.render.PageRenderReport;

import java.util.ArrayList;

public class VideoApplicationAgent extends BaseApplicationAgent {
    private static final String TAG = "VideoApplicationAgent";

    public VideoApplicationAgent() {
    }

    @Override
    public void onBaseContextAttached(Context context) {
        super.onBaseContextAttached(context);

        initComponentDebug();
        ApplicationInit.init(context);

        StartReflectHelper.initStartMode();

        // Only in home model does RecoveryManager record this boot and switch the start model to
        // the mode it returns; other models keep what initStartMode chose.
        if (AppStartModel.isHomeModel()) {
            RecoveryManager.getInstance().recordBootStart();
            AppStartModel.setModelByCode(RecoveryManager.getInstance().getModeType());
        }

        // Both codes are read before saveRunningAppVersionCode below overwrites the stored one, so
        // the comparison sees the previous launch's value.
        final long saveAppVersionCode = AppSettingUtils.getSaveAppVersionCode();
        final long appRunningVersionCode = AppEnvironment.getAppRunningVersionCode();
        final String runningBitType = VMCompat.getRunningBitType();
        // Example: stored 200 and running 180 take this branch; stored 180 and running 200, or
        // equal codes, go to the ABI check instead.
        if (appRunningVersionCode < saveAppVersionCode) {
            // apk 降级, 有插件降级的情况
            AppEnvironment.setNeedOnlyApkUpgrade(true);
            PluginUpgradeManager.getInstance().rollbackAppPlugin();
            TVCommonLog.e(TAG, "main plugin rollback detected, from = " + saveAppVersionCode + ", current = " + appRunningVersionCode);

            // Recording the rolled-back version and the report run on an IO thread, not during
            // attach; the report code is 1023 when running as plugin type and 1020 otherwise.
            ThreadPoolUtils.execIo(() -> {
                MainPluginUpgrader.setRolledBackVersion(saveAppVersionCode);
                int reportCode;
                if (AppEnvironment.isRunningPluginType()) {
                    reportCode = 1023;
                } else {
                    reportCode = 1020;
                }
                HostReportUtils.reportStartStatus(reportCode, "from " + saveAppVersionCode + " to " + appRunningVersionCode);
            });
        } else {
            final String abiType = AppSettingUtils.getHostSetting().getString("app_running_abi_type", "");
            // An empty stored ABI (no saved value yet) skips rollback; only a stored value that
            // differs from the current bit type triggers it.
            if (!TextUtils.isEmpty(abiType) && !TextUtils.equals(abiType, runningBitType)) {
                // 注意立即插件降级.
                PluginUpgradeManager.getInstance().rollbackAppPlugin();
            }
        }
        // Saved only after both checks, so the next launch compares against this run's ABI and
        // version code.
        AppSettingUtils.getHostSetting().putString("app_running_abi_type", runningBitType);
        AppSettingUtils.saveRunningAppVersionCode();

        // The elapsed-realtime clock counts from boot including deep sleep, so this start time is
        // unaffected by wall-clock changes.
        AppRuntimeEnv.get().setStartTime(SystemClock.elapsedRealtime());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitHelper.getInstance().appStart();
        if (RecoveryManager.getInstance().shouldRecover()) {
            UpgradePerformer.getInstance().bindUpgrade();
        }

        // Tasks for the action from StartReflectHelper are queued in list order as normal tasks; a
        // null or empty list queues nothing.
        ArrayList<InitTask> beforeFirstPageTaskList = StartTaskFactory.getTaskList(StartReflectHelper.getGaldaZoAction());
        if (beforeFirstPageTaskList != null && beforeFirstPageTaskList.size() > 0) {
            for (int i = 0; i < beforeFirstPageTaskList.size(); i++) {
                InitTaskScheduler.getInstance().addTask(beforeFirstPageTaskList.get(i));
            }
        }

        ArrayList<InitTask> videoBgTaskList = StartTaskFactory.createVideoBgList();

        // In self model each task goes to the background queue and is logged once per task; in
        // every other model the same tasks join the normal queue.
        if (videoBgTaskList.size() > 0) {
            for (int i = 0; i < videoBgTaskList.size(); i++) {
                if (AppStartModel.isSelfModel()) {
                    InitTaskScheduler.getInstance().addBackgroundTask(videoBgTaskList.get(i));
                    TVCommonLog.i(TAG, "addBgTasks");
                } else {
                    InitTaskScheduler.getInstance().addTask(videoBgTaskList.get(i));
                }
            }
        }

        // The callback marks FIRST_ACTIVITY_CREATE and, while AppInitHelper holds initialization,
        // releases it with notifyAppBegin only when isCheckSave accepts the activity.
        InitTaskScheduler.getInstance().attach(ApplicationConfig.getApplication(), (activity) -> {
            AppInitHelper.getInstance().update(InitStep.FIRST_ACTIVITY_CREATE);
            if (AppInitHelper.getInstance().isHoldInit() && isCheckSave(activity)) {
                TVCommonLog.i(TAG, "excuteIfHasPage = " + activity);
                AppInitHelper.getInstance().notifyAppBegin();
            }
        });

        AppInitHelper.getInstance().update(InitStep.APP_CREATE_END);
        PageRenderReport.recordAppStart();

        AppStartTimer.getInstance().setStartTime(SystemUtil.getAppStartTime());
        AppStartTimer.getInstance().markAppCreate();
        ThreadPoolUtils.resolveMainThreadId();
    }

    /**
     * True for a null activity or any class other than the four listed entry screens; for example
     * MainActivity gives false, so it never releases held initialization.
     */
    private boolean isCheckSave(Activity activity) {
        return activity == null
                || !("com.lanvenex.video.activity.MainActivity".equals(activity.getClass().getName())
                || "com.lanvenex.video.activity.PrivacyAgreementActivity".equals(activity.getClass().getName())
                || "com.lanvenex.video.activity.GaldaZoActivity".equals(activity.getClass().getName())
                || "com.tencent.qqlivetv.start.recovery.logic.RecoveryActivity".equals(activity.getClass().getName()));
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onLowMemory() {
        // All caches are always dropped; configured caches only when trim_memory_opt is on, which
        // defaults to off here but to on in onTrimMemory.
        MemReleaseUtil.releaseAllCaches();
        AppStartInfoProvider.getInstance().onLowMemory();
        if (ConfigManager.getInstance().getConfigWithFlag("trim_memory_opt", "enable", false)) {
            MemReleaseUtil.releaseConfiguredCaches();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Every trim request during start-up is ignored, so nothing below runs until AppInitHelper
        // reports start-up is over.
        if (AppInitHelper.getInstance().isInAppStart()) {
            TVCommonLog.i(TAG, "onTrimMemory, app not start finished");
            return;
        }

        if (ConfigManager.getInstance().getConfigWithFlag("omit_trim_mem", "enable", false)
                && MemReleaseUtil.isEnabled()) {
            TVCommonLog.i(TAG, "onTrimMemory isRecordingFpsOrBefore");
            return;
        }

        // Example with platform levels (RUNNING_LOW 10, RUNNING_CRITICAL 15, UI_HIDDEN 20): 15 in
        // the main process clears pages, releases all caches and, by default, configured caches;
        // 20 also reports plugin info but skips both releases; 10 only releases all caches.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL && ProcessUtils.isInMainProcess()) {
            if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                TaskVideoComm.reportMainPluginInfo();
            }
            TVCommonLog.i(TAG, "onTrimMemory clear page");
            FrameManager.getInstance().onStrictTrimMemory();
        }
        if (level <= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            MemReleaseUtil.releaseAllCaches();
        }
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            if (ConfigManager.getInstance().getConfigWithFlag("trim_memory_opt", "enable", true)) {
                MemReleaseUtil.releaseConfiguredCaches();
            }
        }
        // Each level past the early returns is forwarded to AppStartInfoProvider, the data
        // transport layer as trim_memory_level, MultiWidgetConfig and LogOptHelper.
        AppStartInfoProvider.getInstance().onTrimMemory(level);
        TPDataTransportMgr.setGlobalOptionalConfigParam("trim_memory_level", String.valueOf(level));

        MultiWidgetConfig.onTrimMemory(level);
        LogOptHelper.onTrimMemory(level);
    }


    private static Integer getComponentDebugValue() {
        return ConfigManager.getInstance().getConfigIntValue("component_debug", 0);
    }

    private void initComponentDebug() {
    }
}
