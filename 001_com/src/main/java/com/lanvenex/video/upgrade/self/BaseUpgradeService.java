/*
 * Runs the bound upgrade service. A main-thread Handler drives a timed self-update check with
 * messages 1 and 2, and a plugin upgrade with messages 3 and 4. The AIDL binder forwards client
 * calls to the UpgradeManager and PluginUpgradeManager singletons. onCreate queues the first check
 * and the first plugin upgrade 15 seconds out, then registers a listener through which
 * UpgradeManager can change the check period. The checkStarted and upgrading flags are read and
 * written by both the Handler and the binder methods, and the static upgradeInterval also sets the
 * plugin upgrade retry delay. All timed work goes through postMessage, which either replaces or
 * keeps a pending message with the same id.
 */
package com.lanvenex.video.upgrade.self;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.aidl.IUpgradeCallback;
import com.lanvenex.video.aidl.IUpgradeService;
import com.lanvenex.video.service.TvBaseService;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.upgrade.CopyWritingInfo;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils;

import app.launcher.LauncherBridge;

public abstract class BaseUpgradeService extends TvBaseService {
    private final long startTimeMs = getSyncedTime();
    public boolean checkStarted = false;
    // Message ids: 1 = first check, 2 = periodic check, 3 = plugin upgrade, 4 = plugin upgrade retry
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            int i = msg.what;
            if (i != 1) {
                if (i == 2) {
                    // checkStarted is set even when the gate below is closed, so a later message 1
                    // will not run its own first check.
                    if (!BaseUpgradeService.this.checkStarted) {
                        BaseUpgradeService.this.checkStarted = true;
                    }
                    if (TextUtils.equals(BaseUpgradeService.this.upgradeStrategyTag, "0") || LauncherBridge.getProxy().isEnhanceOpen()) {
                        UpgradeManager.getInstance().checkUpdate(false, false);
                        // Reschedules itself with the current upgradeInterval, which the listener
                        // may have changed since. For example, after an error it becomes 3 hours
                        // instead of the 24-hour default.
                        BaseUpgradeService.this.scheduleMessage(2, BaseUpgradeService.upgradeInterval);
                    }
                } else if (i == 3) {
                    BaseUpgradeService.this.startUpgrade();
                } else if (i == 4) {
                    // Message 4 fires one upgradeInterval after startUpgrade. Clearing the flag
                    // first lets the guarded startUpgrade run again once the manager is reset.
                    BaseUpgradeService.this.upgrading = false;
                    PluginUpgradeManager.getInstance().resetUpgradeService();
                    BaseUpgradeService.this.startUpgrade();
                }
            } else if (TextUtils.equals(BaseUpgradeService.this.upgradeStrategyTag, "0") || LauncherBridge.getProxy().isEnhanceOpen()) {
                if (!BaseUpgradeService.this.checkStarted) {
                    BaseUpgradeService.this.checkStarted = true;
                    UpgradeManager.getInstance().checkUpdate(false, false);
                }
                // Scheduled even when checkStarted was already true; any pending periodic message
                // is replaced, so the period restarts from now.
                BaseUpgradeService.this.scheduleMessage(2, BaseUpgradeService.upgradeInterval);
            }
        }
    };
    /**
     * Lets UpgradeManager steer the period: scheduleCheck adopts the given interval and restarts
     * message 2 with it.
     */
    private UpgradeManager.UpgradeListener intervalListener = new UpgradeManager.UpgradeListener() {
        @Override // com.lanvenex.video.upgrade.self.UpgradeManager.UpgradeListener
        public void scheduleCheck(int interval) {
            BaseUpgradeService.upgradeInterval = interval;
            BaseUpgradeService.this.scheduleMessage(2, interval);
        }

        @Override // com.lanvenex.video.upgrade.self.UpgradeManager.UpgradeListener
        public void onUpgradeError(int afterSpecialScene) {
            // Switches to 3 hours (10800000 ms) only once. Repeated errors while already at 3
            // hours leave the pending message alone, so they do not keep pushing the next check
            // further out.
            if (BaseUpgradeService.upgradeInterval != 10800000) {
                BaseUpgradeService.upgradeInterval = 10800000;
                BaseUpgradeService.this.scheduleMessage(2, BaseUpgradeService.upgradeInterval);
            }
        }
    };
    private IUpgradeService.Stub binder = new IUpgradeService.Stub() {
        @Override // com.lanvenex.video.aidl.IUpgradeService
        public void cancelUpgrade() throws RemoteException {
            // On the launcher, the update-info request needs enhance mode, but the manual-check
            // broadcast is sent either way. Elsewhere the request is always made.
            if (TvBaseHelper.isLauncher()) {
                if (LauncherBridge.getProxy().isEnhanceOpen()) {
                    UpgradeManager.getInstance().requestUpdateInfo(true, true);
                } else {
                    TVCommonLog.i("UpgradeService", "getUpdateInfoByManual is not open enhance.");
                }
                Intent manualCheckInt = new Intent("com.tencent.tvapp.autoupgrade.Manual_Check");
                BaseUpgradeService.this.sendBroadcast(manualCheckInt);
                return;
            }
            TVCommonLog.i("UpgradeService", "getUpdateInfoByManual is not launcher.");
            UpgradeManager.getInstance().requestUpdateInfo(true, true);
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public void setForceUpdate(boolean isAuto) throws RemoteException {
            UpgradeManager.getInstance().checkUpdateOnResume(isAuto);
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public void startDownload() throws RemoteException {
            UpgradeManager.getInstance().cancelAndCheckInBackground();
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public boolean isInstallReady() throws RemoteException {
            return UpgradeManager.getInstance().hasPendingUpgrade();
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public void checkUpdate() throws RemoteException {
            TVCommonLog.i("UpgradeService", "notifyAppStart~~~~~~~~");
            // Clears both flags and the dialog block so a fresh first check and plugin upgrade can
            // run. With keepOld=true, a message 1 or 3 already pending (such as the 15-second one
            // from onCreate) is kept instead of being pushed to 30 seconds.
            BaseUpgradeService.this.checkStarted = false;
            BaseUpgradeService.this.upgrading = false;
            UpgradeManager.getInstance().resetDialogBlockedState();
            BaseUpgradeService.this.postMessage(1, 30000L, true);
            BaseUpgradeService.this.postMessage(3, 30000L, true);
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public void pauseDownload() throws RemoteException {
            UpgradeManager.getInstance().clearUpgradeCallback();
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public void retryDownload() throws RemoteException {
            UpgradeManager.getInstance().checkUpdateManually();
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public void setDownloadOptions(boolean isAutoCheck, boolean isSilentlyAfterCheck) throws RemoteException {
            // Marks the check as started so a pending message 1 skips its own first check.
            if (!BaseUpgradeService.this.checkStarted) {
                BaseUpgradeService.this.checkStarted = true;
            }
            UpgradeManager.getInstance().checkUpdate(isAutoCheck, isSilentlyAfterCheck);
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public void installUpdate() throws RemoteException {
            BaseUpgradeService.this.startUpgrade();
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public void setAllowMobileData(boolean force) throws RemoteException {
            // Records that the app may be terminated for the upgrade and zeroes the stored plugin
            // upgrade time before checking for expired plugins; onCreate sets the same flag back
            // to false.
            DefaultPreferenceUtils.setMultiBoolean(BaseUpgradeService.this, "upgrade_terminate_app", true);
            DefaultPreferenceUtils.setMultiLong(BaseUpgradeService.this, "upgrade_plugin_time", 0L);
            PluginUpgradeManager.getInstance().checkExpiredPlugins();
            // Exiting is limited to the upgrade process, and there only when forced or while a
            // plugin install is in progress. The one-second delay on the main handler lets this
            // call return before the process exits.
            if (!ProcessUtils.isInUpgradeProcess()) {
                return;
            }
            if (force || UpgradeManager.getInstance().isPluginInstalling()) {
                BaseUpgradeService.this.handler.postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        exitProcess();
                    }
                }, 1000L);
            }
        }

        private static void exitProcess() {
            System.exit(0);
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public boolean isSilentAllowed(boolean noTerminateApp) throws RemoteException {
            return UpgradeManager.getInstance().isUpgradeReadyToInstall(noTerminateApp);
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public boolean isDownloading() throws RemoteException {
            return UpgradeManager.getInstance().isDownloading();
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public boolean isPaused() throws RemoteException {
            return UpgradeManager.getInstance().hasVersionName();
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public boolean hasNewVersion() throws RemoteException {
            return UpgradeManager.getInstance().isDownloadFailed();
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public void registerCallback(IUpgradeCallback cb) throws RemoteException {
            UpgradeManager.getInstance().setUpgradeCallback(cb);
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public CopyWritingInfo getCopyWritingInfo(String sdwKey) throws RemoteException {
            return UpgradeManager.getInstance().getCopyWriting(sdwKey);
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public void release() throws RemoteException {
            UpgradeManager.getInstance().startInstallOrUpdate();
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public boolean isUpgradeNeeded() throws RemoteException {
            return UpgradeManager.getInstance().isInstallStage();
        }

        @Override // com.lanvenex.video.aidl.IUpgradeService
        public void startDownloadPlugin(String packageName, String version) throws RemoteException {
            PluginUpgradeManager.getInstance().startDownloadDefaultPlugin(packageName, version);
        }
    };
    /**
     * Period in ms between periodic checks, and before a plugin upgrade retry; 86400000 is 24
     * hours. It is static, so every instance shares the value the listener sets.
     */
    public static int upgradeInterval = 86400000;
    /**
     * Read once in onCreate; "0" enables the timed checks in the Handler without needing enhance
     * mode.
     */
    public String upgradeStrategyTag = "";
    /**
     * Guards startUpgrade against re-entry; it is cleared by message 4 and by the binder's
     * checkUpdate.
     */
    public boolean upgrading = false;

    @Override // android.app.Service
    public IBinder onBind(Intent arg0) {
        return this.binder;
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 2 is START_NOT_STICKY: the system does not recreate the service after killing it unless
        // start intents are pending.
        return 2;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        this.upgradeStrategyTag = TvBaseHelper.getUpgradeStrategyTag();
        TVCommonLog.isDebug();
        // Resets the terminate flag that setAllowMobileData raises, so a new service instance
        // starts without it.
        DefaultPreferenceUtils.setMultiBoolean(getApplicationContext(), "upgrade_terminate_app", false);
        // Both first runs happen 15 seconds after creation; message 1 then starts the periodic
        // cycle.
        scheduleMessage(1, 15000L);
        scheduleMessage(3, 15000L);
        UpgradeManager.getInstance().setUpgradeListener(this.intervalListener);
    }

    public void startUpgrade() {
        // After one upgrade starts, further calls are ignored until the retry message fires one
        // full interval later or checkUpdate resets the flag.
        if (!this.upgrading) {
            this.upgrading = true;
            PluginUpgradeManager.getInstance().upgrade();
            scheduleMessage(4, upgradeInterval);
        }
    }

    public static long getSyncedTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Replaces any pending message with the same id, which restarts its delay.
     */
    public void scheduleMessage(int msgId, long offset) {
        postMessage(msgId, offset, false);
    }

    public void postMessage(int msgId, long offset, boolean keepOld) {
        Handler handler = this.handler;
        if (handler != null) {
            // keepOld keeps an existing message and its original delay; a new one is sent only
            // when none is pending.
            if (keepOld) {
                if (!handler.hasMessages(msgId)) {
                    this.handler.sendEmptyMessageDelayed(msgId, offset);
                    return;
                }
                return;
            }
            handler.removeMessages(msgId);
            this.handler.sendEmptyMessageDelayed(msgId, offset);
        }
    }
}
