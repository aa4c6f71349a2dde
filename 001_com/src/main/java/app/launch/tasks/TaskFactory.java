/*
 * Maps a launch-task id string to a newly built ScheduledTask, giving each task the id itself as
 * its name. Every call creates a fresh instance, so two calls with the same id yield two separate
 * tasks. Ids outside the switch produce null, and the boolean flags are fixed per case except the
 * boost-dependent one read from ScheduleConfig at creation time.
 */
package app.launch.tasks;

import app.launch.ScheduledTask;
import app.launch.ScheduledTaskFactory;
import app.schedule2.ScheduleConfig;

public class TaskFactory implements ScheduledTaskFactory {

    /**
     * Each case returns immediately, so there is no fall-through between ids.
     */
    @Override
    public ScheduledTask create(String id) {
        // Several ids map to classes with different names. For example, TaskCheckAccount builds
        // TaskInitBeaconSdkWithProjection and TaskInitRenbeLix builds AppContextInitTask.
        // Constructor boolean order differs between task classes, so check each constructor before
        // editing these arguments.
        switch (id) {
            case "TaskRefreshSplashLogoConfig":
                return new TaskRefreshSplashLogoConfig("TaskRefreshSplashLogoConfig", true, true);
            case "TaskRegisterBroadcastReceiver":
                // TaskRegisterBroadcastReceiver's constructor reads its booleans as (safe, async),
                // while TaskAppUpgrade reads (async, safe), so the same "false, true" pair means
                // different things across these cases.
                return new TaskRegisterBroadcastReceiver("TaskRegisterBroadcastReceiver", false, false);
            case "TaskNotifyAppCreate":
                return new AppCreateBroadcastTask("TaskNotifyAppCreate", false);
            case "TaskLoadRemoteConfig":
                return new RemoteConfigLoadTask("TaskLoadRemoteConfig", false);
            case "TaskUpdateEvvivoBundle":
                // The boost flag is read once here, when the task is built, so the SpongeFlushTask
                // keeps that value even if ScheduleConfig changes before it runs.
                return new SpongeFlushTask("TaskUpdateEvvivoBundle", ScheduleConfig.isBoostEnabled(), true);
            case "TaskLoadCoverLiteData":
                // The id TaskLoadCoverLiteData builds the wrapper TaskLoadCoverLiteData2, which
                // runs the real cover-data loader only when boost is enabled; TaskPushMsg below
                // follows the same pattern.
                return new TaskLoadCoverLiteData2("TaskLoadCoverLiteData", true, true);
            case "TaskInitNativeHook":
                return new TaskInitNativeHook("TaskInitNativeHook", true);
            case "TaskMonitorProxy":
                return new MemSpongeClearTask("TaskMonitorProxy", false, true);
            case "TaskHomeBackupUpdate":
                return new TaskHomeBackupUpdate("TaskHomeBackupUpdate", true);
            case "TaskInitRedDot":
                return new TaskInitRedDot("TaskInitRedDot", true);
            case "TaskInitBeaconSdk":
                return new TaskInitBeaconSdk("TaskInitBeaconSdk", true);
            case "TaskRegisterBroadcastReceiver2":
                return new TaskRegisterBroadcastReceiver2("TaskRegisterBroadcastReceiver2", false);
            case "TaskRegisterBroadcastReceiver3":
                return new TaskRegisterBroadcastReceiver3("TaskRegisterBroadcastReceiver3", false);
            case "TaskRegisterBroadcastReceiver4":
                return new TaskRegisterBroadcastReceiver4("TaskRegisterBroadcastReceiver4", false);
            case "TaskLoadVipFromDb":
                return new UserAccountRefreshTask("TaskLoadVipFromDb", false);
            case "TaskCheckTransfer":
                return new TaskCheckTransfer("TaskCheckTransfer", false, true);
            case "TaskInitRemotePlugins":
                // TaskInitRemotePlugins uses the four-argument ScheduledTask constructor, and all
                // three flags are false here; TaskRequestTvskey is built the same way.
                return new TaskInitRemotePlugins("TaskInitRemotePlugins", false, false, false);
            case "TaskPushMsg":
                return new TaskPushMsg2("TaskPushMsg", false, false);
            case "TaskRequestUserInfo":
                return new TaskRequestUserInfo("TaskRequestUserInfo", false);
            case "TaskRequestAd":
                return new TaskRequestAd("TaskRequestAd", false);
            case "TaskSendPullVipBroadcast":
                return new TaskSendPullVipBroadcast("TaskSendPullVipBroadcast", false);
            case "TaskMemSponge":
                return new MemSpongeTask("TaskMemSponge", false, true);
            case "TaskAppUpgrade":
                return new TaskAppUpgrade("TaskAppUpgrade", false, true);
            case "TaskInitCacheConfig":
                return new TaskInitCacheConfig("TaskInitCacheConfig", false);
            case "TaskFlag":
                return new TaskFlag("TaskFlag", false);
            case "TaskReportFlashUsage":
                return new TaskReportFlashUsage("TaskReportFlashUsage", true);
            case "TaskCheckAccount":
                return new TaskInitBeaconSdkWithProjection("TaskCheckAccount", true);
            case "TaskNotifyNativeRecordChanged":
                return new SpongeStartTask("TaskNotifyNativeRecordChanged", false);
            case "TaskCheckUpgradeService":
                return new TaskCheckUpgradeService("TaskCheckUpgradeService", false, true);
            case "TaskClientSceneProxyInit":
                return new TaskClientSceneProxyInit("TaskClientSceneProxyInit", true);
            case "TaskRequestTvskey":
                return new TaskRequestTvskey("TaskRequestTvskey", false, false, false);
            case "TaskInitRenbeLix":
                return new AppContextInitTask("TaskInitRenbeLix", false);
            case "TaskRegisterViewModelType":
                return new TaskRegisterViewModelType("TaskRegisterViewModelType", false);
            case "TaskUpdateAdCache":
                // TaskUpdateAdCache names its parameters (safe, async), so both values are true
                // whichever order is assumed.
                return new TaskUpdateAdCache("TaskUpdateAdCache", true, true);
            case "TaskInitExitDialogData":
                return new TaskInitExitDialogData("TaskInitExitDialogData", true);
            case "TaskInitP2pAndOther":
                return new TaskInitP2pAndOther("TaskInitP2pAndOther", true);
            case "TaskPreloadAd":
                return new TaskPreloadAd("TaskPreloadAd", true);
            case "TaskUpgradePlugins":
                return new UpgradeCheckTask("TaskUpgradePlugins", true, true);
            case "TaskPreDownloadBigImages":
                return new DelayedEventTask("TaskPreDownloadBigImages", true);
        }
        // Unknown ids reach this line and return null, so callers must check the result; a null id
        // never gets here because switching on a null String throws NullPointerException.
        return null;
    }
}
