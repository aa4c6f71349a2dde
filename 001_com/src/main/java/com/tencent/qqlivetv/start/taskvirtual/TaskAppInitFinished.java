/*
 * Finishes app start-up: execute runs a few cold-start-only hooks, then builds a launch task
 * graph, either at once or on a pool thread after a delay when boost scheduling is on, and then
 * starts stats, restore bookkeeping and kill detection. The cold-start flag in AppRuntimeEnv
 * chooses which graph is built, so it is cleared only after buildTaskGraph has read it. The static
 * startReported flag links reportKilledState, which sets it on the calling thread, and
 * reportAppStatus, which reads it on an IO thread, so the report can see either value.
 */
package com.tencent.qqlivetv.start.taskvirtual;

import app.bootstrap.AdLoadManager;
import app.bootstrap.AppLifecycleObserver;
import app.bootstrap.InitTask;
import app.data3.HandlerHolder;
import app.launch.group.TaskGroup;
import app.launch.group.TaskRegistry;
import app.launch.tasks.TaskFactory;
import app.launch.tasks.TaskFlag;
import app.multimode.MultiModeManager;
import app.perf2.ChoreographerInjectorHelper;
import app.recovery.RecoveryManager;
import app.scene.ClientSceneProxy;
import app.schedule2.ScheduleConfig;
import io.AppState2;
import app.startup.LaunchRunConfig;
import app.plugin2.FeatureToggle;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.DecryptionHelper;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.shell.launch.MainPluginCache;
import com.lanvenex.video.upgrade.self.UpgradeReport;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.utils.log.DailyLogUploadHelper;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.LoadType;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.start.task.TaskVideo;
import com.tencent.qqlivetv.utils.DefinitionStyleUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import safe.SafeStrategyMgr;

public class TaskAppInitFinished extends InitTask {

    /**
     * Shared by every instance; it only ever goes from false to true, in reportKilledState.
     */
    private static volatile AtomicBoolean startReported = new AtomicBoolean(false);

    public TaskAppInitFinished(TaskType uiTaskType, InitStep asyncStep, LoadType loadType, long delayMills) {
        super(uiTaskType, asyncStep, loadType, delayMills);
    }

    /**
     * Runnable for the boost path in execute; the graph must be built before the cold-start flag
     * is cleared, or a cold start would get the hot-start graph.
     */
    private void completeInit() {
        buildTaskGraph();
        AppRuntimeEnv.get().setColdStart(false);
    }

    /**
     * Every value is read from AppStartInfoProvider before markAppStarted is called, so the report
     * holds the state left by the previous run. startTime is a difference, for example a current
     * time of 10000 and a last low-memory time of 4000 give 6000, in whatever unit both calls
     * return.
     */
    private static void reportAppStatus() {
        StatUtil.reportAppStart(PluginLoader.getCurrentPluginInfo(), false);
        final StatUtil.AppStatusMemoryInfo info = new StatUtil.AppStatusMemoryInfo();
        info.hasTrimMemory = AppStartInfoProvider.getInstance().isTrimMemory();
        info.hasLowMemory = AppStartInfoProvider.getInstance().isLowMemory();
        info.trimMemoryLevel = AppStartInfoProvider.getInstance().getTrimMemoryLevel();
        info.liveTimeSeconds = AppStartInfoProvider.getInstance().getTimeOnTrimMemory();
        info.startTime = RenbeLixManager.getInstance().getCurrentTimeSync()
                - AppStartInfoProvider.getInstance().getLastLowMemTime();
        int status = AppStartInfoProvider.getInstance().getAppStatus();
        int triggerType = AppStartInfoProvider.getInstance().getQuitTrigger();
        StatUtil.reportAppStatus(status, triggerType, info, startReported.get());
        AppStartInfoProvider.getInstance().markAppStarted();
        TVCommonLog.i("TaskAppInitFinished", "reportAppStatus status: " + status
                + ", quitReason: " + triggerType + ", " + info);
    }

    /**
     * canRestore is read on the caller's thread and handed in, so this IO-thread body does not
     * query the toggle itself; "mainmodule" is marked for backup only when restore is not
     * supported.
     */
    private static void recordAppStart(boolean canRestore) {
        if (!canRestore) {
            AveLoader.setNeedBackupOnUpdate("mainmodule");
        }
        MainPluginCache.recordAppStartFinished();
    }

    /**
     * Registered in execute as the decryption listener, so uploads start only when
     * DecryptionHelper calls back, with 1 as the service argument.
     */
    private static void uploadDailyLogs() {
        DailyLogUploadHelper.startUploadService(ApplicationConfig.getAppContext(), 1);
    }

    /**
     * Returns at once, changing nothing, when the app is not in the foreground. Otherwise, if the
     * last run is recorded as killed, the first launch after an update and an unchanged pid both
     * end the method early. A kill is counted only when the last run was not stopped and was in
     * the foreground: not stopped plus foreground plus a new pid gives isKilled true, and the tip
     * may be shown. Only paths that do not return early reach the three writes at the end.
     */
    private void reportKilledState() {
        if (!AppLifecycleObserver.isForeground()) {
            TVCommonLog.i("TaskAppInitFinished", "reportWhetherKilled not active");
            return;
        }

        if (AppStartInfoProvider.getInstance().isKilledLastTime()) {
            if (UpgradeReport.isFirstUpdate()) {
                TVCommonLog.i("TaskAppInitFinished", "first launch after installed");
                return;
            }
            // An unchanged pid means the same process is still running, so nothing was killed and
            // the check stops.
            boolean isPidChanged = android.os.Process.myPid() != AppStartInfoProvider.getInstance().getAppPid();
            if (!isPidChanged) {
                TVCommonLog.i("TaskAppInitFinished", "pid not changed");
                return;
            }
            boolean isAppStopped = AppStartInfoProvider.getInstance().isAppStopped();
            boolean isKilled = false;
            if (!isAppStopped) {
                if (AppStartInfoProvider.getInstance().isAppForeground()) {
                    isKilled = true;
                }
            }
            boolean hasTrimMemoryBefore = AppStartInfoProvider.getInstance().isTrimMemory();
            // The tip needs both a counted kill and the provider's permission; the stat is
            // reported in either case.
            if (isKilled && AppStartInfoProvider.getInstance().shouldShowKillTips()) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.killed_tips));
            }
            StatUtil.reportIsKilledBySystem(isKilled, isAppStopped, hasTrimMemoryBefore);
        }

        TVCommonLog.i("TaskAppInitFinished", "reportWhetherKilled");
        // These writes run even when isKilledLastTime was false, and setting startReported here is
        // what reportAppStatus may later read.
        AppStartInfoProvider.getInstance().setKilledBySystem(true);
        startReported.set(true);
        AppStartInfoProvider.getInstance().setAppStopped(false);
    }

    /**
     * Both builders share one TaskRegistry, so tasks are found by name. The cold branch adds long
     * dependency chains, and the hot branch adds only a remote-config load. Each branch adds a
     * task named "TaskFlag", which the shared tail after the branch depends on.
     */
    private void buildTaskGraph() {
        final TaskRegistry tasks = new TaskRegistry(new TaskFactory());
        final TaskGroup.Builder bootTasks = new TaskGroup.Builder("group_boot", tasks);
        final TaskGroup.Builder postTasks = new TaskGroup.Builder("group_after_boot", tasks, true);
        if (AppRuntimeEnv.get().isColdStart()) {
            // 冷启动的初始化
            bootTasks.add("TaskRegisterBroadcastReceiver");
            bootTasks.add("TaskInitBeaconSdk").dependsOn("TaskRegisterBroadcastReceiver");
            bootTasks.add("TaskCheckAccount").dependsOn("TaskInitBeaconSdk");
            bootTasks.add("TaskPreloadAd").dependsOn("TaskCheckAccount");
            bootTasks.add("TaskInitP2pAndOther").dependsOn("TaskPreloadAd");
            bootTasks.add("TaskInitNativeHook").dependsOn("TaskRegisterBroadcastReceiver");
            bootTasks.add("TaskRegisterBroadcastReceiver2").dependsOn("TaskRegisterBroadcastReceiver");
            bootTasks.add("TaskRegisterBroadcastReceiver3").dependsOn("TaskRegisterBroadcastReceiver2");
            bootTasks.add("TaskRegisterBroadcastReceiver4").dependsOn("TaskRegisterBroadcastReceiver3");
            bootTasks.add("TaskClientSceneProxyInit").dependsOn("TaskRegisterBroadcastReceiver4");
            // Listed with two dependsOn calls, so this task waits for both the receiver and the
            // account check.
            bootTasks.add("TaskRequestTvskey").dependsOn("TaskRegisterBroadcastReceiver").dependsOn("TaskCheckAccount");
            bootTasks.add("TaskInitRemotePlugins").dependsOn("TaskRequestTvskey");
            bootTasks.add("TaskRequestUserInfo").dependsOn("TaskInitRemotePlugins").dependsOn("TaskRegisterBroadcastReceiver4");
            bootTasks.add("TaskSendPullVipBroadcast").dependsOn("TaskRequestUserInfo");
            bootTasks.add("TaskInitRedDot").dependsOn("TaskSendPullVipBroadcast");
            bootTasks.add("TaskInitExitDialogData").dependsOn("TaskInitRedDot");
            bootTasks.add("TaskInitCacheConfig").dependsOn("TaskSendPullVipBroadcast");
            bootTasks.add("TaskNotifyNativeRecordChanged").dependsOn("TaskInitCacheConfig");
            bootTasks.add("TaskLoadVipFromDb").dependsOn("TaskNotifyNativeRecordChanged");
            bootTasks.add("TaskPushMsg").dependsOn("TaskLoadVipFromDb");
            bootTasks.add("TaskInitRenbeLix").dependsOn("TaskPushMsg");
            bootTasks.add("TaskRegisterViewModelType").dependsOn("TaskInitRenbeLix");
            bootTasks.add("TaskPreDownloadBigImages").dependsOn("TaskRegisterViewModelType");
            bootTasks.add("TaskReportFlashUsage").dependsOn("TaskPreDownloadBigImages");
            bootTasks.add("TaskFlag").dependsOn("TaskReportFlashUsage");
            postTasks.add("TaskUpdateEvvivoBundle");
            postTasks.add("TaskCheckUpgradeService").dependsOn("TaskUpdateEvvivoBundle");
            postTasks.add("TaskRefreshSplashLogoConfig").dependsOn("TaskCheckUpgradeService");
            postTasks.add("TaskMemSponge").dependsOn("TaskRefreshSplashLogoConfig");
            postTasks.add("TaskCheckTransfer").dependsOn("TaskMemSponge");
            postTasks.add("TaskUpdateAdCache").dependsOn("TaskCheckTransfer");
            postTasks.add("TaskLoadCoverLiteData").dependsOn("TaskUpdateAdCache");
            postTasks.add("TaskMonitorProxy").dependsOn("TaskLoadCoverLiteData");
        } else {
            // 热启动的初始化
            bootTasks.add("TaskLoadRemoteConfig");
            bootTasks.add("TaskFlag").dependsOn("TaskLoadRemoteConfig");
            bootTasks.add("TaskInitRemotePlugins").dependsOn("TaskLoadRemoteConfig");
            // On hot start, exit-dialog data is loaded only when ClientSceneProxy asks for it.
            if (ClientSceneProxy.isHotStartRequestExitData()) {
                bootTasks.add("TaskInitExitDialogData").dependsOn("TaskInitRemotePlugins");
            }
        }
        // Added in both modes; it relies on "TaskFlag" having been added in whichever branch ran.
        bootTasks.add("TaskRequestAd").dependsOn("TaskFlag");
        bootTasks.add("TaskNotifyAppCreate").dependsOn("TaskRequestAd");
        postTasks.add("TaskAppUpgrade");
        postTasks.add("TaskUpgradePlugins").dependsOn("TaskAppUpgrade");
        postTasks.add("TaskHomeBackupUpdate").dependsOn("TaskUpgradePlugins");

        TaskGroup boot = bootTasks.build();
        TaskGroup launch = postTasks.build();
        // The boot group runs after this TaskBegin marker and the after-boot group after the boot
        // group; the run config then starts the whole chain from the marker.
        TaskFlag taskBegin = new TaskFlag("TaskBegin", false);
        boot.afterTask(taskBegin);
        launch.afterGroup(boot);
        LaunchRunConfig.forMode(ScheduleConfig.getBoostMode())
                .debug(TVCommonLog.isDebug())
                .startFrom(taskBegin);
    }

    @Override
    public void execute() {
        // Runs in both modes before the graph is built.
        ChoreographerInjectorHelper.startCountDown();
        AppState2.setRemainingWaitMillis(AdLoadManager.getRemainingWaitMillis());
        RecoveryManager.getInstance().startClearCrashFlagTask();
        // Cold-start-only hooks, which read the flag before it is cleared later in this method or
        // in completeInit.
        if (AppRuntimeEnv.get().isColdStart()) {
            InterfaceTools.appRun().onAppInitFinished();
            TaskVideo.initViewRuntimeOptions();
            if (ScheduleConfig.isBoostEnabled()) {
                MultiModeManager.getInstance().notifyModeChanged();
            }
        }

        if (ScheduleConfig.isBoostEnabled()) {
            // When the ad is still loading under ad execution, the delay is 0, otherwise 1000 ms;
            // for example, isUnderAdExe true with no ad awaited still gives 1000.
            final boolean isWaitAd = ScheduleConfig.isUnderAdExe() && AdLoadManager.isWaitingForAd();
            final long delayMills = isWaitAd ? 0 : 1000;
            ThreadPoolUtils.excuteWithDelay(this::completeInit, delayMills, TimeUnit.MILLISECONDS);
        } else {
            // Same steps as completeInit, run inline on the calling thread.
            buildTaskGraph();
            AppRuntimeEnv.get().setColdStart(false);
        }

        // These run at once in both modes, so with boost on they can run before the delayed graph
        // is built.
        StatHelper.setAppInitFinished();
        StatUtil.setCocos2dInitFinished(true);
        HandlerHolder.getHandler().post(StatUtil::reportAppInstalledEvent);
        ThreadPoolUtils.execIo(TaskAppInitFinished::reportAppStatus);
        SafeStrategyMgr.getInstance().reportSafeLoadAsync();
        // Read on this thread before the lambda captures it for the IO thread.
        boolean supportRestore = FeatureToggle.isInterceptedClass("support_plugin_restore");
        ThreadPoolUtils.execIo(() -> recordAppStart(supportRestore));
        reportKilledState();
        UpgradeReport.reportUpgradeFinished();
        DecryptionHelper.setOnDecryptionListener(TaskAppInitFinished::uploadDailyLogs);
        DefinitionStyleUtils.loadSuhdConfig();
    }

    @Override
    public String getTaskName() {
        return "TaskAppInitFinished";
    }
}
