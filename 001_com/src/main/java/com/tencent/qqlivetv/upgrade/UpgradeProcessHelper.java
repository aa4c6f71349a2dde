/*
 * Links the main app process to a separate upgrade service over a bound AIDL interface, and routes
 * upgrade and plugin requests either to that remote service or, after repeated disconnects, to the
 * in-process UpgradeManager and PluginUpgradeManager. The ServiceConnection stores the binder in a
 * shared static field, registers the callback stub and runs one upgrade check; on disconnect it
 * counts failures, schedules a check message on a main-looper handler and rebinds a second later.
 * Each request method snapshots the binder and makes its AIDL call on the main thread, falls back
 * to the local managers when unbound and the local flag is set, and otherwise does nothing.
 */
package com.tencent.qqlivetv.upgrade;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evvira.rogers.vplugin.VPlugin;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.aidl.IUpgradeCallback;
import com.lanvenex.video.aidl.IUpgradeService;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.upgrade.self.strategy.UpgradeBannerStrategy;
import com.lanvenex.video.upgrade.self.strategy.UpgradeDialogStrategy;
import com.lanvenex.video.upgrade.self.strategy.UpgradeStrategyInfo;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.hook.core.ActivityStartHook;
import com.tencent.qqlivetv.arch.viewmodels.event.HomeRefreshEvent;
import com.tencent.qqlivetv.arch.viewmodels.event.NewVersionEvent;
import com.tencent.qqlivetv.arch.viewmodels.event.UpgradeProgressEvent;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils2;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;

/**
 * 升级和主进程的双进程通讯辅助类
 */
public class UpgradeProcessHelper {

    /**
     * Guards the connection state: the binder field, failure count, checked flag and handler
     * scheduling change under it in the connection callbacks, the handler message, restart and
     * release.
     */
    private static final Object lock = new Object();
    private static volatile UpgradeProcessHelper instance;
    /**
     * Static and volatile so any thread sees the latest binder; null means unbound or
     * disconnected, and every request method branches on it.
     */
    private static volatile IUpgradeService upgradeService;
    /**
     * Written only by the handler message: true once the failure count passes the limit, false
     * when a binder is present at that moment. Request methods read it to choose the local
     * fallback.
     */
    public static volatile boolean useLocalUpgrade = false;
    /**
     * Counts disconnects that had a live binder; only a connection with no check message pending
     * resets it.
     */
    private int failureCount = 0;
    /**
     * Makes the first connection run the upgrade check once; restartUpgradeService clears it so
     * the next connection checks again.
     */
    private boolean upgradeChecked = false;

    /**
     * Set by a disconnect and read by the next connect, which then refreshes plugin component info
     * before clearing it.
     */
    private volatile boolean serviceDisconnected = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (lock) {
                // asInterface can return null, in which case the else branch only logs and the
                // field stays null.
                upgradeService = IUpgradeService.Stub.asInterface(service);
                if (upgradeService != null) {
                    //连接成功后，重置状态
                    if (!handler.hasMessages(MESSAGE_BIND_UPGRADE_SERVICE)) {
                        // Skipped while a check message is pending, so failures inside the
                        // one-minute window survive quick reconnects: after three disconnects and
                        // a reconnect the count stays 3 for the pending message to read.
                        failureCount = 0;
                    }

                    if (serviceDisconnected) {
                        // Only after a real disconnect, each running plugin with a non-empty name
                        // has its component info re-initialized through VPlugin.
                        for (String plugin : VPlugin.getRunningPlugins()) {
                            if (!TextUtils.isEmpty(plugin)) {
                                VPlugin.reInitComponentInfo(plugin);
                            }
                        }
                    }
                    serviceDisconnected = false;
                    // Only the main process registers the callback and runs the check; in other
                    // processes the connection just keeps the binder for request methods.
                    if (ProcessUtils.isInMainProcess()) {
                        //注册修改的回调函数
                        registerUpgradeCallback2(UpgradeProcessHelper.this.callback);
                        //升级呼叫
                        if (!upgradeChecked) {
                            // Set before the check, so reconnects after later disconnects do not
                            // check again unless restartUpgradeService clears it.
                            upgradeChecked = true;
                            boolean showUpgradeInfo = false;
                            androidx.fragment.app.Fragment page = FrameManager.getInstance().getTopFragmentPage();
                            if (page instanceof AbsHomeUIFragment) {
                                // Upgrade info is shown only when the home page is on top and
                                // not showing its splash. Any other top page passes false.
                                showUpgradeInfo = !((AbsHomeUIFragment) page).isSplashShowing();
                            }
                            // The binder is non-null here, so checkUpgradeInfo takes its remote
                            // path.
                            checkUpgradeInfo(showUpgradeInfo);
                        }
                    }
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d(TAG, "UpgradeService onServiceConnected   success~~~~~");
                    }

                } else {
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d(TAG, "UpgradeService onServiceConnected   fail~~~~~");
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {

                // A disconnect with no stored binder, such as one after releaseUpgradeService
                // nulled it, is ignored: no count, no message, no rebind.
                if (upgradeService == null) {
                    return;
                }

                serviceDisconnected = true;
                ///Service连接失败的计数
                ++failureCount;
                // 在失败5次后切换到本地升级
                if (!handler.hasMessages(MESSAGE_BIND_UPGRADE_SERVICE)) {
                    //一分钟后检查是否需要切换到本地升级
                    handler.sendEmptyMessageDelayed(MESSAGE_BIND_UPGRADE_SERVICE, 60 * 1000);

                } else if (failureCount > FAILURE_COUNT_LIMIT) {
                    // With a message already pending and more than five failures, the delayed
                    // message is replaced by an immediate one. Example: the first disconnect
                    // schedules it for 60 s, the second to fifth only count, and the sixth inside
                    // that minute triggers the switch at once.
                    handler.removeMessages(MESSAGE_BIND_UPGRADE_SERVICE);
                    handler.sendEmptyMessage(MESSAGE_BIND_UPGRADE_SERVICE);
                }

                // service连接的状态置空
                upgradeService = null;
                // 除非设置了升级时结束应用且主进程已不在，否则重新绑定升级进程
                if (DefaultPreferenceUtils2.getMultiBoolean(QQLiveApplication.getAppContext(), "upgrade_terminate_app", false) && !ProcessUtils.checkMainProcessAlive()) {
                    // Rebinding is skipped only when the terminate-app preference is on and the
                    // main process is gone; any other case rebinds.
                    return;
                }

                // The rebind runs one second later on the main looper and, when it succeeds,
                // re-enters onServiceConnected.
                handler.postDelayed(() -> {
                    rebindService();
                }, 1000);
            }
        }

        private void rebindService() {
            bindUpgradeService();
        }

    };
    /**
     * Calls from the upgrade process arrive here through the binder and are turned into event-bus
     * posts, strategy updates, lifecycle notices or an app exit.
     */
    private IUpgradeCallback.Stub callback = new IUpgradeCallback.Stub() {

        @Override
        public void updateProgress(int progress, int total) {
            // Only progress is forwarded; total is dropped.
            InterfaceTools.getEventBus().post(new UpgradeProgressEvent(progress));
        }

        @Override
        public void notifyResult(String newVersionFile, int result) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "notifyUpgradeNewVersion");
            }
            // The result code is dropped; only the file path goes out with the event.
            InterfaceTools.getEventBus().post(new NewVersionEvent(newVersionFile));
        }

        @Override
        public void startUpgrade() {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "notifyVersionAlreadyUpgraded");
            }
        }

        @Override
        public void cancelUpgrade() {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "notifyExitApp");
            }
            synchronized (lock) {
                // Posted to the main-looper handler so the exit runs on the main thread instead of
                // the binder thread that delivered the call.
                handler.post(() -> {
                    exitAppOnMainThread();
                });
            }
        }

        private static void exitAppOnMainThread() {
            InterfaceTools.appRun().exitApp(true);
        }

        @Override
        public boolean canUpgrade() {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "notifyGetIsShowingAboutMenuFragment");
            }
            try {
                // True only when isShowingAboutMenuFragment returns 0; any other value gives
                // false.
                return UpgradeManager.getInstance().isShowingAboutMenuFragment() == 0;
            } catch (Throwable e) {
                TVCommonLog.e(HELPER_TAG, "notifyGetIsShowingAboutMenuFragment" + e.getMessage());
            }
            // Not showing (0) is answered when the lookup throws, so the remote caller never
            // receives an exception.
            return true;
        }

        @Override
        public boolean isForceUpgrade() {
            // Answers with whether the window player is showing.
            return WindowPlayerManager.isPlayerShowing();
        }

        @Override
        public void setAutoInstall(boolean enable) {
            TVCommonLog.d(TAG, "setAutoInstall " + enable);
        }

        @Override
        public boolean isUpgradeAvailable() {
            // Always answers false.
            return false;
        }

        @Override
        public boolean isUpgradeInProgress() {
            // Answers with TVUtils.isAppActive().
            return TVUtils.isAppActive();
        }

        @Override
        public void setUpgradeState(int state) {
            TVCommonLog.d(TAG, "setUpgradeState " + state);
        }

        @Override
        public void notifyStrategyChanged(UpgradeStrategyInfo oldStrategy, UpgradeStrategyInfo newStrategy) {
            // The old strategy goes to the dialog strategy and the new one to the banner strategy.
            UpgradeDialogStrategy.getInstance().setLocalStrategy(oldStrategy);
            UpgradeBannerStrategy.getInstance().setLocalStrategy(newStrategy);
        }

        // Reorders arguments for FrameManager, which takes the lifecycle value first, then the
        // name, then the third value.
        public void notifyActivityLife(String activityName, int lifecycle, int hash) {
            FrameManager.getInstance().notifyActivityLife(lifecycle, activityName, hash);
        }

        /**
         * The callback's name for the old notifyActivityLife above; it does that job.
         */
        @Override
        public void dispatchActivityStatus(String name, int status, int taskId) {
            // The third value, named taskId here, is passed on as the hash.
            notifyActivityLife(name, status, taskId);
        }

        // Posts a HomeRefreshEvent on the event bus; this is not one of the overridden callback
        // methods.
        public void notifyHomeRefresh() {
            InterfaceTools.getEventBus().post(new HomeRefreshEvent());
        }
    };
    /**
     * Bound to the main looper, so the check message, the delayed rebind and the exit post all run
     * on the main thread whatever thread scheduled them.
     */
    private Handler handler = new MessageHandler(Looper.getMainLooper());

    private class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the bind message is acted on; every message still reaches the base handler.
            if (msg.what == MESSAGE_BIND_UPGRADE_SERVICE) {
                synchronized (lock) {
                    //连续失败5次以后就切换到本地
                    if (upgradeService != null) {
                        // Checked in this order, so a count above the limit wins even with a live
                        // binder: count 6 and a reconnected service still end with the flag true.
                        useLocalUpgrade = false;
                    }
                    if (failureCount > FAILURE_COUNT_LIMIT) {
                        useLocalUpgrade = true;
                        // Passes the application context to UpgradeManager before local requests
                        // are routed to it.
                        UpgradeManager.getInstance().setContent(ApplicationConfig.getAppContext());
                    }
                }
            }
            super.handleMessage(msg);
        }
    }

    private UpgradeProcessHelper() {
    }

    //单例
    public static UpgradeProcessHelper getInstance() {
        // Double-checked creation over the volatile field; it locks on the class, not on lock.
        if (instance == null) {
            synchronized (UpgradeProcessHelper.class) {
                if (instance == null) {
                    instance = new UpgradeProcessHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 重新启动UpgradeService升级服务
     */
    public void restartUpgradeService() {
        synchronized (lock) {
            // Clearing the flag makes the next onServiceConnected run the upgrade check again.
            upgradeChecked = false;
            bindUpgradeService();
            // Scheduled even if a message is already pending; when it runs it decides the local
            // flag from the count and binder at that time.
            handler.sendEmptyMessageDelayed(MESSAGE_BIND_UPGRADE_SERVICE, 60 * 1000);
        }
    }

    private static final String TAG = "UpgradeService";
    private static final String HELPER_TAG = "UpgradeProcessHelper";
    private final static int MESSAGE_BIND_UPGRADE_SERVICE = 0x1;
    private final static int FAILURE_COUNT_LIMIT = 5;

    /**
     * 开启升级服务
     */
    public void bindUpgradeService() {
        // The action intent is limited to the app's own package; the result arrives later through
        // serviceConnection, and any exception is ignored, leaving the binder null.
        Intent intent = new Intent("com.lanvenex.video.UPGRADE");
        intent.setPackage(ApplicationConfig.getPackageName());
        try {
            ActivityStartHook.bindService(ApplicationConfig.getAppContext(), intent, this.serviceConnection, Context.BIND_AUTO_CREATE, "", "com.tencent.qqlivetv.upgrade.UpgradeProcessHelper", "bindUpgradeService", "(Landroid/content/Intent;Landroid/content/ServiceConnection;I)Z");
        } catch (Exception e) {
        }

    }

    /**
     * 判断服务是否链接
     */
    public boolean isServiceConnected() {
        // Reflects only the binder field: true from a connect until a disconnect or release.
        return upgradeService != null;
    }

    /**
     * 拉起一个升级进程，并强制升级
     */
    public void startUpgradeServiceAndForceUpdate() {
        // Runs inline when already on the main thread, otherwise posts there.
        runOnServiceThread(() -> bindUpgradeServiceAndForceUpdate());
    }

    /**
     * 拉起一个升级进程，并强制升级
     */
    private void bindUpgradeServiceAndForceUpdate() {
        try {
            if (serviceConnection != null) {
                Intent intent = new Intent("com.lanvenex.video.UPGRADE");
                intent.setPackage(ApplicationConfig.getAppContext().getPackageName());
                // The extra marks a forced upgrade; the service is started and then bound with the
                // same intent, so under Android rules it stays started after an unbind.
                intent.putExtra("push_force_upgrade", true);
                TVCommonLog.e(TAG, "bindUpgradeServiceAndForceUpdate   FORCE_UPGRADE = " + intent.getBooleanExtra("push_force_upgrade", false));
                ActivityStartHook.startService(ApplicationConfig.getAppContext(), intent, "", "com.tencent.qqlivetv.upgrade.UpgradeProcessHelper", "lambda$startUpgradeServiceAndForceUpdate$0", "(Landroid/content/Intent;)Landroid/content/ComponentName;");
                ActivityStartHook.bindService(ApplicationConfig.getAppContext(), intent, this.serviceConnection, Context.BIND_AUTO_CREATE, "", "com.tencent.qqlivetv.upgrade.UpgradeProcessHelper", "lambda$startUpgradeServiceAndForceUpdate$0", "(Landroid/content/Intent;Landroid/content/ServiceConnection;I)Z");
            }
        } catch (Exception e) {
            TVCommonLog.e(HELPER_TAG, "QQLiveApplication  bindUpgradeService  Exception = " + e.getMessage());
        }
    }

    /**
     * When local, checkByCache picks the path: true shows cached info, false asks the backend.
     * Remotely it becomes the second argument of setDownloadOptions with false first. Unbound and
     * not local, nothing happens.
     */
    public void checkUpgradeInfo(boolean checkByCache) {
        if (upgradeService != null) {
            // The local copy keeps the runnable on the binder seen now, so a disconnect nulling
            // the field before a posted run cannot make it call through null.
            final IUpgradeService upgradeService = this.upgradeService;
            runOnServiceThread(() -> callCheckUpgradeInfo(upgradeService, checkByCache));
        } else if (useLocalUpgrade) {
            if (checkByCache) {
                UpgradeManager.getInstance().checkUpgradeInfoAndShow();
            } else {
                UpgradeManager.getInstance().checkUpgradeInfoByBackend();
            }
        }
    }

    /**
     * Only RemoteException, including a dead binder, is caught and logged; other exceptions reach
     * the caller or the main looper.
     */
    private static void callCheckUpgradeInfo(IUpgradeService upgradeService, boolean checkByCache) {
        if (upgradeService != null) {
            try {
                upgradeService.setDownloadOptions(false, checkByCache);
            } catch (RemoteException e) {
                TVCommonLog.e(HELPER_TAG, "checkUpgradeInfo error:", e);
            }
        }
    }

    /**
     * Remote path calls startDownload; local path tells UpgradeManager the splash window is gone.
     */
    public void notifyQQSplashWindowDestroy2() {
        if (upgradeService != null) {
            final IUpgradeService upgradeService = this.upgradeService;
            runOnServiceThread(() -> callNotifyQQSplashWindowDestroy(upgradeService));
        } else if (useLocalUpgrade) {
            UpgradeManager.getInstance().notifyQQSplashWindowDestroy();
        }
    }

    private static void callNotifyQQSplashWindowDestroy(IUpgradeService upgradeService) {
        if (upgradeService != null) {
            try {
                upgradeService.startDownload();
            } catch (RemoteException e) {
                TVCommonLog.e(HELPER_TAG, "notifyQQSplashWindowDestroy error:", e);
            }
        }
    }

    /**
     * Remote path calls setForceUpdate(true); local path asks UpgradeManager to show the dialog.
     */
    public void notifyShowUpgradeDialog2() {
        if (upgradeService != null) {
            final IUpgradeService upgradeService = this.upgradeService;
            runOnServiceThread(() -> callNotifyShowUpgradeDialog(upgradeService));
        } else if (useLocalUpgrade) {
            UpgradeManager.getInstance().notifyShowUpgradeDialog();
        }
    }

    private static void callNotifyShowUpgradeDialog(IUpgradeService upgradeService) {
        if (upgradeService != null) {
            try {
                upgradeService.setForceUpdate(true);
            } catch (RemoteException e) {
                TVCommonLog.e(HELPER_TAG, "notifyShowUpgradeDialog error:", e);
            }
        }
    }

    /**
     * Remote path registers the stub with the service; local path registers it with
     * UpgradeManager.
     */
    public void registerUpgradeCallback2(IUpgradeCallback callback) {
        if (upgradeService != null) {
            final IUpgradeService upgradeService = this.upgradeService;
            runOnServiceThread(() -> callRegisterUpgradeCallback(upgradeService, callback));
        } else if (useLocalUpgrade) {
            UpgradeManager.getInstance().registerUpgradeCallback(callback);
        }
    }

    private static void callRegisterUpgradeCallback(IUpgradeService upgradeService, IUpgradeCallback callback) {
        if (upgradeService != null) {
            try {
                upgradeService.registerCallback(callback);
            } catch (RemoteException e) {
                TVCommonLog.e(HELPER_TAG, "registerUpgradeCallback error:", e);
            }
        }
    }

    /**
     * Unlike the other request methods, this calls pauseDownload directly on the calling thread
     * and rereads the field instead of snapshotting it.
     */
    public void unRegisterUpgradeCallback2() {
        if (upgradeService != null) {
            try {
                upgradeService.pauseDownload();
            } catch (RemoteException e) {
                TVCommonLog.e(HELPER_TAG, "unRegisterUpgradeCallback error:", e);
            }
        } else if (useLocalUpgrade) {
            UpgradeManager.getInstance().unRegisterUpgradeCallback();
        }
    }

    /**
     * Remote path calls installUpdate; local path starts PluginUpgradeManager's upgrade.
     */
    public void startPluginUpgrade() {
        if (upgradeService != null) {
            final IUpgradeService upgradeService = this.upgradeService;
            runOnServiceThread(() -> callStartPluginUpgrade(upgradeService));
        } else if (useLocalUpgrade) {
            PluginUpgradeManager.getInstance().upgrade();
        }
    }

    private static void callStartPluginUpgrade(IUpgradeService upgradeService) {
        if (upgradeService != null) {
            try {
                upgradeService.installUpdate();
            } catch (RemoteException e) {
                TVCommonLog.e(HELPER_TAG, "startPluginUpgrade error:", e);
            }
        }

    }

    /**
     * Order matters: unregistering before the field is nulled lets pauseDownload still reach the
     * service; setAllowMobileData(false) follows. A RemoteException skips what remains, yet the
     * field is still nulled, so a later disconnect returns early.
     */
    public void releaseUpgradeService() {

        synchronized (lock) {
            if (upgradeService != null) {
                try {
                    // Android does not deliver onServiceDisconnected for an unbind, so no failure
                    // is counted and no rebind is scheduled.
                    unBindService();
                    unRegisterUpgradeCallback2();
                    upgradeService.setAllowMobileData(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                upgradeService = null;
            }
        }

    }

    /**
     * Remote path calls cancelUpgrade; local path asks UpgradeManager for update info with 2.
     */
    public void getUpdateInfoByManual() {

        if (upgradeService != null) {
            IUpgradeService upgradeService = this.upgradeService;
            runOnServiceThread(() -> callGetUpdateInfoByManual(upgradeService));
        } else if (useLocalUpgrade) {
            UpgradeManager.getInstance().getUpdateInfo(2);
        }
    }

    private static void callGetUpdateInfoByManual(IUpgradeService upgradeService) {
        if (upgradeService != null) {
            try {
                upgradeService.cancelUpgrade();
            } catch (RemoteException e) {
                TVCommonLog.e(HELPER_TAG, "getUpdateInfoByManual error:", e);
            }
        }
    }

    /**
     * Remote path calls retryDownload; local path asks UpgradeManager for a forced upgrade.
     */
    public void pushForceUpgrade2() {
        if (upgradeService != null) {
            final IUpgradeService upgradeService = this.upgradeService;
            runOnServiceThread(() -> callPushForceUpgrade(upgradeService));
        } else if (useLocalUpgrade) {
            UpgradeManager.getInstance().pushForceUpgrade();
        }
    }

    private static void callPushForceUpgrade(IUpgradeService upgradeService) {
        if (upgradeService != null) {
            try {
                upgradeService.retryDownload();
            } catch (RemoteException e) {
                TVCommonLog.e(HELPER_TAG, "pushForceUpgrade error:", e);
            }
        }
    }

    /**
     * Package name and version pass unchanged to either the service or PluginUpgradeManager.
     */
    public void startDownloadPlugin(String packageName, String version) {
        if (upgradeService != null) {
            final IUpgradeService upgradeService = this.upgradeService;
            runOnServiceThread(() -> callStartDownloadPlugin(upgradeService, packageName, version));
        } else if (useLocalUpgrade) {
            PluginUpgradeManager.getInstance().startDownloadDefaultPlugin(packageName, version);
        }
    }

    private static void callStartDownloadPlugin(IUpgradeService upgradeService, String packageName, String version) {
        if (upgradeService != null) {
            try {
                upgradeService.startDownloadPlugin(packageName, version);
            } catch (RemoteException e) {
                TVCommonLog.e(HELPER_TAG, "startDownloadPlugin error:", e);
            }
        }
    }

    /**
     * Every work item ends up on the main thread: inline when the current looper is the main one,
     * otherwise queued through MainThreadUtils.
     */
    private void runOnServiceThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainThreadUtils.post(runnable);
        }
    }

    /**
     * Exceptions are ignored, including the IllegalArgumentException Android throws when the
     * connection is not bound.
     */
    public void unBindService() {
        if (serviceConnection != null) {
            try {
                ActivityStartHook.unbindService(ApplicationConfig.getAppContext(), this.serviceConnection, "", "com.tencent.qqlivetv.upgrade.UpgradeProcessHelper", "unBindService", "(Landroid/content/ServiceConnection;)V");
            } catch (Exception e) {
            }
        }

    }
}
