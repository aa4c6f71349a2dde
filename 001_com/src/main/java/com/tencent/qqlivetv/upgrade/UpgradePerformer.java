/*
 * Forwards upgrade requests from this process to a remote IUpgradeService reached by binding an
 * intent in the app's own package, with the intent action chosen by whether upgrade runs in the
 * main process. A single instance implements the same interface, so callers treat it as the
 * service itself. While the static service proxy is null, some requests are recorded in
 * waitingTasks and replayed by onServiceConnected, others are dropped, and several queries fall
 * back to UpgradeManager. The proxy, the pending set and the bound flag are shared under lock, and
 * forwarding calls run on HandlerHolder's thread. After connecting, upgradeCallback is registered
 * so the service can push progress, strategies and state back; a disconnect leads to a rebind one
 * second later.
 */
package com.tencent.qqlivetv.upgrade;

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

import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.aidl.IUpgradeCallback;
import com.lanvenex.video.aidl.IUpgradeService;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.upgrade.self.UpgradeManager;
import com.lanvenex.video.upgrade.self.strategy.UpgradeBannerStrategy;
import com.lanvenex.video.upgrade.self.strategy.UpgradeDialogStrategy;
import com.lanvenex.video.upgrade.self.strategy.UpgradeStrategyInfo;
import com.lanvenex.video.util.ProcessStrategy;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils2;
import com.tencent.qqlivetv.utils.TVUtils;

import java.util.EnumSet;
import java.util.Iterator;

import app.follow.event.KeyCountPair;
import app.follow.event.PassThroughThree;
import app.follow.event.UpgradePackage;
import flags.FlagHolder;
import app.data3.HandlerHolder;
import app.home.HomePlayerLoadHelper;
import app.recovery.RecoveryManager;

/**
 * 定义和升级相关的业务
 */
public class UpgradePerformer extends IUpgradeService.Stub {
    private static final String TAG = "UpgradePerformer";
    /**
     * Monitor held by the connection callbacks and by many forwarding methods while they read or
     * change service, waitingTasks and bound.
     */
    public static final Object lock = new Object();
    /**
     * Remote proxy; it is null before the first connection, after a disconnect, and after
     * onAppExit(false) or setAllowMobileData. It is volatile so the unlocked checks done before
     * taking the lock see the latest value.
     */
    public static volatile IUpgradeService service;
    /**
     * Set by bindUpgrade before each bind; it picks the MAIN_UPGRADE or SUB_UPGRADE action and is
     * reported to ProcessStrategy.
     */
    public boolean inMainProcess;
    /**
     * Incremented on each disconnect. It is reset to 0 on connect only when no message 1 is
     * pending, and more than 5 disconnects inside one pending window fire message 1 at once.
     */
    public int reconnectCount = 0;
    /**
     * Set by onServiceDisconnected; the next onServiceConnected sees it, re-initialises running
     * plugins and clears it.
     */
    public volatile boolean reconnecting = false;
    /**
     * Holds the result of the last bindUpgradeService call. A failed bind leaves it false, so the
     * next checkUpdate, retryDownload, setDownloadOptions or startDownload tries to bind again.
     */
    private volatile boolean bound = false;
    /**
     * Last state pushed by the remote through upgradeCallback.setUpgradeState; it stays -1 until
     * the first push.
     */
    public int upgradeState = -1;


    public static UpgradePerformer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * inMainProcess still has its default false here, because bindUpgrade sets it later;
     * waitingTasks starts empty.
     */
    private UpgradePerformer() {
        TVCommonLog.i(TAG, " UpgradePerformer mInMainProcess  =" + inMainProcess);
        waitingTasks = EnumSet.noneOf(WaitingTask.class);
    }

    /**
     * Kinds of request that arrived while the proxy was null; each kind is kept once, however many
     * times it was asked for.
     */
    private enum WaitingTask {
        APP_START,
        CHECK_UPGRADE_INFO,
        START_UPGRADE,
        PUSH_UPGRADE,
    }

    public final EnumSet<WaitingTask> waitingTasks;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        private void rebindService() {
            bindUpgradeService();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // Replays queued requests in a fixed order. A queued PUSH_UPGRADE clears every pending
            // task, so none of the others is replayed. APP_START reruns checkUpdate, which now
            // finds the proxy and posts the call. CHECK_UPGRADE_INFO replays setDownloadOptions
            // with autoStart taken from whether START_UPGRADE was also queued, consuming both.
            // Example: startDownload and then setDownloadOptions while disconnected leave both
            // flags set, and the replay is setDownloadOptions(true,
            // AppEnvironment.isNeedOnlyApkUpgrade()). START_UPGRADE alone replays startDownload.
            // The lock is reentrant, so these nested calls can take it again.
            synchronized (lock) {
                service = IUpgradeService.Stub.asInterface(iBinder);
                if (service != null) {
                    if (waitingTasks.contains(WaitingTask.PUSH_UPGRADE)) {
                        waitingTasks.clear();
                    } else {
                        if (waitingTasks.contains(WaitingTask.APP_START)) {
                            checkUpdate();
                            waitingTasks.remove(WaitingTask.APP_START);
                        }
                    }
                    if (waitingTasks.contains(WaitingTask.CHECK_UPGRADE_INFO)) {
                        boolean autoUpgrade = waitingTasks.contains(WaitingTask.START_UPGRADE);
                        waitingTasks.remove(WaitingTask.START_UPGRADE);
                        setDownloadOptions(autoUpgrade, AppEnvironment.isNeedOnlyApkUpgrade());
                        waitingTasks.remove(WaitingTask.CHECK_UPGRADE_INFO);
                    } else {
                        if (waitingTasks.contains(WaitingTask.START_UPGRADE)) {
                            startDownload();
                            waitingTasks.remove(WaitingTask.START_UPGRADE);
                        }
                    }
                    // A pending message 1 marks a reconnect window, and the count keeps growing
                    // inside it so that onServiceDisconnected can compare it with 5.
                    if (!mHandler.hasMessages(1)) {
                        reconnectCount = 0;
                    }
                    if (reconnecting) {
                        reInitRunningPlugins();
                    }
                    reconnecting = false;
                    // Goes through the public registerCallback, which does nothing outside the
                    // main process.
                    registerCallback(upgradeCallback);
                }
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "UpgradeService onServiceConnected  " + (service != null));
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            synchronized (lock) {
                // A proxy already set to null by onAppExit or setAllowMobileData means the
                // disconnect was expected, so no rebind is scheduled.
                if (service == null) {
                    return;
                }
                reconnecting = true;
                reconnectCount++;
                // The first disconnect opens a 60-second window. A later one inside the window,
                // once the count passes 5, delivers message 1 immediately instead.
                if (!mHandler.hasMessages(1)) {
                    mHandler.sendEmptyMessageDelayed(1, 60000);
                } else {
                    if (reconnectCount > 5) {
                        mHandler.removeMessages(1);
                        mHandler.sendEmptyMessage(1);
                    }
                }
                UpgradePerformer.service = null;
                // When the upgrade_terminate_app preference is set and the main process is no
                // longer alive, the connection is left down rather than rebound.
                if (DefaultPreferenceUtils2.getMultiBoolean(ApplicationConfig.getAppContext(), "upgrade_terminate_app", false)) {
                    if (!ProcessUtils.checkMainProcessAlive()) {
                        return;
                    }
                }
                // Rebinds after 1000 ms on the main looper, through the handler that also carries
                // message 1.
                mHandler.postDelayed(this::rebindService, 1000);
            }
        }
    };


    /**
     * Returns at once if already bound. Otherwise it decides where upgrade runs (the merged
     * config_upgrade strategy, unless recovery is pending), binds, and opens the 60-second
     * reconnect window with message 1.
     */
    public void bindUpgrade() {
        synchronized (lock) {
            if (bound) return;
            inMainProcess = ProcessStrategy.isConfigMerge("config_upgrade") && !RecoveryManager.getInstance().shouldRecover();
            TVCommonLog.i(TAG, " bindUpgrade mInMainProcess  =" + inMainProcess);
            bound = bindUpgradeService();
            this.mHandler.sendEmptyMessageDelayed(1, 60 * 1000);
        }
    }

    /**
     * Forwards startDownload to the remote under the lock; a null proxy makes it a no-op.
     */
    private static void notifySplashWindowDestroy() {
        synchronized (lock) {
            if (service != null) {
                try {
                    service.startDownload();
                } catch (RemoteException e) {
                    TVCommonLog.e(TAG, "notifyQQSplashWindowDestroy error:", e);
                }
            }
        }
    }

    /**
     * Forwards release to the remote under the lock.
     */
    private static void startUpgradeByClick() {
        synchronized (lock) {
            if (service != null) {
                try {
                    service.release();
                } catch (RemoteException e) {
                    TVCommonLog.e(TAG, "startUpgradeByViewClick error:", e);
                }
            }
        }

    }

    /**
     * Forwards setDownloadOptions to the remote. Only after that call succeeds is AppEnvironment's
     * only-apk flag cleared, so later default calls pass false; a RemoteException leaves the flag
     * as it was.
     */
    private static void checkUpgradeInfo(boolean downloadOption, boolean deltaUpgradeOption) {
        synchronized (lock) {
            if (service != null) {
                try {
                    service.setDownloadOptions(downloadOption, deltaUpgradeOption);
                    AppEnvironment.setNeedOnlyApkUpgrade(false);
                } catch (RemoteException e) {
                    TVCommonLog.e(TAG, "checkUpgradeInfo error:", e);
                }
            }
        }
    }

    /**
     * Reads the volatile proxy once into a local without locking, so a concurrent reset to null
     * cannot cause a NullPointerException between the check and the call.
     */
    private static void startPluginUpgrade() {
        IUpgradeService upgradeService = service;
        if (upgradeService != null) {
            try {
                upgradeService.installUpdate();
            } catch (RemoteException e) {
                TVCommonLog.e(TAG, "startPluginUpgrade error:", e);
            }
        }
    }

    private static void callStartDownloadPlugin(String packageName, String version) {
        IUpgradeService upgradeService = service;
        if (upgradeService != null) {
            try {
                upgradeService.startDownloadPlugin(packageName, version);
            } catch (RemoteException e) {
                TVCommonLog.e(TAG, "startDownloadPlugin error:", e);
            }
        }
    }

    /**
     * Forwards cancelUpgrade to the remote under the lock.
     */
    private static void getUpdateInfoByManual() {
        synchronized (lock) {
            if (service != null) {
                try {
                    service.cancelUpgrade();
                } catch (RemoteException e) {
                    TVCommonLog.e(TAG, "getUpdateInfoByManual error:", e);
                }
            }
        }
    }

    private static void registerUpgradeCallback(IUpgradeCallback callback) {
        IUpgradeService upgradeService = service;
        if (upgradeService != null) {
            try {
                upgradeService.registerCallback(callback);
            } catch (RemoteException e) {
                TVCommonLog.e(TAG, "registerUpgradeCallback error:", e);
            }
        }
    }

    /**
     * Copies the proxy under the lock but calls checkUpdate outside it, so the binder call does
     * not hold the lock.
     */
    private static void notifyAppStart() {
        IUpgradeService upgradeService;
        synchronized (lock) {
            upgradeService = service;
        }
        if (upgradeService != null) {
            try {
                upgradeService.checkUpdate();
            } catch (RemoteException e) {
                TVCommonLog.e(TAG, "pushForceUpgrade error:", e);
            }
        }
    }

    /**
     * Forwards retryDownload. If the proxy has become null by the time this posted task runs,
     * PUSH_UPGRADE is queued instead, and that makes the next connection drop all other queued
     * tasks.
     */
    private void pushForceUpgrade() {
        synchronized (lock) {
            if (service != null) {
                try {
                    service.retryDownload();
                } catch (RemoteException e) {
                    TVCommonLog.e(TAG, "pushForceUpgrade error:", e);
                }
            } else {
                waitingTasks.add(WaitingTask.PUSH_UPGRADE);
            }
        }
    }

    /**
     * Forwards setForceUpdate with the given flag.
     */
    private static void notifyShowUpgradeDialog(boolean show) {
        IUpgradeService upgradeService = service;
        if (upgradeService != null) {
            try {
                upgradeService.setForceUpdate(show);
            } catch (RemoteException e) {
                TVCommonLog.e(TAG, "notifyShowUpgradeDialog error:", e);
            }
        }
    }

    private class UpgradeMessageHandler extends Handler {

        UpgradeMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                synchronized (lock) {
                    if (!inMainProcess) {
                        int retryTimes = reconnectCount;
                    }
                }
            }
            super.handleMessage(msg);
        }
    }

    private static class InstanceHolder {
        public static final UpgradePerformer INSTANCE = new UpgradePerformer();
    }

    /**
     * Runs the task inline when already on HandlerHolder's looper thread, otherwise posts it. A
     * posted task runs after the caller has released the lock, so each forwarding helper checks
     * the proxy again.
     */
    private void runOnUpgradeThread(Runnable task) {
        if (Looper.myLooper() == HandlerHolder.getHandler().getLooper()) {
            task.run();
        } else {
            HandlerHolder.getHandler().post(task);
        }
    }

    /**
     * The explicit package limits the intent to this app. current_upgrade is recorded as 1 for the
     * sub process and 0 for the main one. Any exception from binding counts as a failed bind and
     * returns false.
     */
    public boolean bindUpgradeService() {
        Intent intent;
        TVCommonLog.i(TAG, "bindUpgradeService   mInMainProcess =" + inMainProcess);
        if (inMainProcess) {
            intent = new Intent("com.lanvenex.video.MAIN_UPGRADE");
        } else {
            intent = new Intent("com.lanvenex.video.SUB_UPGRADE");
        }
        ProcessStrategy.setStrategyInUse("current_upgrade", !inMainProcess ? 1 : 0);
        intent.setPackage(ApplicationConfig.getPackageName());
        boolean isBind;
        try {
            isBind = ContextOptimizer.bindService(ApplicationConfig.getAppContext(), intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (java.lang.Exception e) {
            isBind = false;
        }
        return isBind;
    }

    /**
     * serviceConnection is a final field set at construction, so the null check always passes.
     * Unbind exceptions are swallowed, so a second unbind is harmless.
     */
    private void unbindUpgradeService() {
        if (serviceConnection != null) {
            try {
                ContextOptimizer.unbindService(ApplicationConfig.getAppContext(), serviceConnection);
            } catch (java.lang.Exception e) {
                // unbind failures are ignored
            }
        }
    }

    /**
     * The app exits. The tasks waiting for the service are dropped; when the process stays (a
     * virtual exit, not killSelf) the service is also unbound, so the next start binds it anew.
     */
    public void onAppExit(boolean killSelf) {
        synchronized (lock) {
            waitingTasks.clear();
            if (!killSelf) {
                // Clearing the proxy before unbinding makes any later onServiceDisconnected return
                // early instead of scheduling a rebind.
                service = null;
                unbindUpgradeService();
                bound = false;
            }
        }
    }

    /**
     * Runs after a reconnect; it re-initialises component info for each running plugin and skips
     * empty package names.
     */
    public void reInitRunningPlugins() {
        Iterator iterator = AveLoader.getRunningPluginList();
        while (iterator.hasNext()) {
            String pkg = (String) iterator.next();
            if (!TextUtils.isEmpty(pkg)) {
                AveLoader.reInitComponentInfo(pkg);
            }
        }
    }

    /**
     * Asks for upgrade info without auto-starting the download, passing the current only-apk flag.
     */
    public void checkUpgradeInfoByDefault() {
        setDownloadOptions(false, AppEnvironment.isNeedOnlyApkUpgrade());
    }

    /**
     * True only when upgrade runs outside the main process and the proxy is connected.
     */
    public boolean isSubProcessServiceReady() {
        return !inMainProcess && service != null;
    }


    /**
     * Binds lazily. When connected it forwards on the upgrade thread; otherwise it queues
     * APP_START for onServiceConnected.
     */
    @Override
    public void checkUpdate() {
        if (!bound) {
            bindUpgrade();
        }
        synchronized (lock) {
            if (service != null) {
                runOnUpgradeThread(UpgradePerformer::notifyAppStart);
            } else {
                waitingTasks.add(WaitingTask.APP_START);
            }
        }
    }

    /**
     * Not queued: a cancel made while disconnected is lost.
     */
    @Override
    public void cancelUpgrade() {
        synchronized (lock) {
            if (service != null) {
                runOnUpgradeThread(UpgradePerformer::getUpdateInfoByManual);
            }
        }
    }


    /**
     * Checks the proxy without the lock and queues nothing when it is null.
     */
    @Override
    public void installUpdate() {
        if (service != null) {
            runOnUpgradeThread(UpgradePerformer::startPluginUpgrade);
        }
    }

    @Override
    public void startDownloadPlugin(String packageName, String version) {
        if (service != null) {
            runOnUpgradeThread(() -> callStartDownloadPlugin(packageName, version));
        }
    }

    @Override
    public void setForceUpdate(boolean force) {
        if (service != null) {
            runOnUpgradeThread(() -> notifyShowUpgradeDialog(force));
        }
    }

    /**
     * Only the main process forwards this. The binder call runs synchronously on the caller's
     * thread.
     */
    @Override
    public void pauseDownload() {
        if (!ProcessUtils.isInMainProcess()) {
            return;
        }
        IUpgradeService upgradeService = service;
        if (upgradeService != null) {
            try {
                upgradeService.pauseDownload();
            } catch (RemoteException e) {
                TVCommonLog.e(TAG, "unRegisterUpgradeCallback error:", e);
            }
        }
    }

    /**
     * Only forwards when already connected. The queued PUSH_UPGRADE path exists only inside
     * pushForceUpgrade, for a proxy lost after posting.
     */
    @Override
    public void retryDownload() {
        if (!bound) {
            bindUpgrade();
        }
        synchronized (lock) {
            if (service != null) {
                runOnUpgradeThread(this::pushForceUpgrade);
            }
        }
    }

    /**
     * When queued, only the CHECK_UPGRADE_INFO flag is kept and both arguments are discarded. The
     * replay takes autoStart from a queued START_UPGRADE and the second argument from
     * AppEnvironment.
     */
    @Override
    public void setDownloadOptions(boolean autoStart, boolean needOnlyApkUpgrade) {
        if (!bound) {
            bindUpgrade();
        }
        synchronized (lock) {
            if (service != null) {
                runOnUpgradeThread(() -> checkUpgradeInfo(autoStart, needOnlyApkUpgrade));
            } else {
                waitingTasks.add(WaitingTask.CHECK_UPGRADE_INFO);
            }
        }
    }

    /**
     * Queues START_UPGRADE while disconnected; a queued CHECK_UPGRADE_INFO later folds it into
     * setDownloadOptions(true, ...).
     */
    @Override
    public void startDownload() {
        if (!bound) {
            bindUpgrade();
        }
        synchronized (lock) {
            if (service != null) {
                runOnUpgradeThread(UpgradePerformer::notifySplashWindowDestroy);
            } else {
                waitingTasks.add(WaitingTask.START_UPGRADE);
            }
        }
    }

    /**
     * Pauses the download, passes the flag, then drops the connection. bound is cleared even when
     * no proxy existed, so the next checkUpdate, retryDownload, setDownloadOptions or
     * startDownload binds anew.
     */
    @Override
    public void setAllowMobileData(boolean allow) {

        synchronized (lock) {
            if (service != null) {
                try {
                    pauseDownload();
                    if (service != null) {
                        service.setAllowMobileData(allow);
                        service = null;
                    }
                    unbindUpgradeService();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            bound = false;
        }
    }

    /**
     * Rechecks the proxy inside the lock, because it may have been cleared after the unlocked
     * check. When disconnected it answers from UpgradeManager.isDownloadFailed; a RemoteException
     * answers false.
     */
    @Override
    public boolean hasNewVersion() {
        if (service != null) {
            synchronized (lock) {
                if (service != null) {
                    try {
                        return service.hasNewVersion();
                    } catch (RemoteException e) {
                        TVCommonLog.e(TAG, "isDownloadFailed error:", e);
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return UpgradeManager.getInstance().isDownloadFailed();
    }

    @Override
    public boolean isDownloading() {
        // Same two-step check; when disconnected it falls back to UpgradeManager.isDownloading.
        if (service != null) {
            synchronized (lock) {
                if (service != null) {
                    try {
                        return service.isDownloading();
                    } catch (RemoteException e) {
                        TVCommonLog.e(TAG, "isDownloadFailed error:", e);
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return UpgradeManager.getInstance().isDownloading();
    }

    @Override
    public boolean isPaused() {
        // When disconnected the answer comes from UpgradeManager.hasVersionName; a RemoteException
        // gives false.
        if (service != null) {
            synchronized (lock) {
                if (service != null) {
                    try {
                        return service.isPaused();
                    } catch (RemoteException e) {
                        TVCommonLog.e(TAG, "hasNewUpgradeInfo error:", e);
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return UpgradeManager.getInstance().hasVersionName();
    }

    @Override
    public boolean isUpgradeNeeded() {
        // When disconnected the answer comes from UpgradeManager.isInstallStage.
        if (service != null) {
            synchronized (lock) {
                if (service != null) {
                    try {
                        return service.isUpgradeNeeded();
                    } catch (RemoteException e) {
                        TVCommonLog.e(TAG, "isDownloadFinished error:", e);
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return UpgradeManager.getInstance().isInstallStage();
    }

    @Override
    public CopyWritingInfo getCopyWritingInfo(String scene) {
        // Returns null when disconnected or when the remote call throws.
        if (service != null) {
            synchronized (lock) {
                if (service != null) {
                    try {
                        return service.getCopyWritingInfo(scene);
                    } catch (RemoteException e) {
                        TVCommonLog.e(TAG, "startUpgradeByViewClick error:", e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only the main process registers; a null proxy skips registration.
     */
    @Override
    public void registerCallback(IUpgradeCallback callback) {
        if (!ProcessUtils.isInMainProcess()) {
            return;
        }
        if (service != null) {
            runOnUpgradeThread(() -> registerUpgradeCallback(callback));
        }
    }

    @Override
    public void release() {
        if (service != null) {
            runOnUpgradeThread(UpgradePerformer::startUpgradeByClick);
        }
    }

    /**
     * Bound to the main looper, and declared before the constructor body runs; message what 1
     * marks the reconnect window.
     */
    public final Handler mHandler = new UpgradeMessageHandler(Looper.getMainLooper());

    /**
     * Runs calls made by the remote service into this process. Most of them turn into event-bus
     * posts or local singleton updates.
     */
    public final IUpgradeCallback.Stub upgradeCallback = new IUpgradeCallback.Stub() {
        @Override
        public void updateProgress(int process, int total) throws RemoteException {
            InterfaceTools.getEventBus().post(new UpgradePackage(process, total));
        }

        @Override
        public void startUpgrade() throws RemoteException {
            InterfaceTools.getEventBus().post(new PassThroughThree());
        }

        @Override
        public boolean canUpgrade() throws RemoteException {
            return TVUtils.isCanDisplayUpgradeDialog();
        }

        @Override
        public void setAutoInstall(boolean autoInstall) throws RemoteException {
            InterfaceTools.getEventBus().post(new FlagHolder(autoInstall));
        }

        @Override
        public boolean isForceUpgrade() throws RemoteException {
            // Only when the home frame is on top does the answer depend on the home player being
            // ready; on any other frame it is true.
            if (FrameManager.getInstance().isHomeOnTop()) {
                return HomePlayerLoadHelper.isReady();
            } else
                return true;
        }

        private void exitAppAfterUpgrade() {
            InterfaceTools.appRun().exitApp(true);
        }

        @Override
        public void cancelUpgrade() throws RemoteException {
            // Posts exitApp(true) to the main looper instead of calling it on the binder thread.
            synchronized (lock) {
                mHandler.post(() -> exitAppAfterUpgrade());
            }

        }

        @Override
        public void notifyStrategyChanged(UpgradeStrategyInfo selfDialogStrategy, UpgradeStrategyInfo selfBannerStrategy) {
            // A null strategy leaves the current local strategy unchanged.
            if (selfDialogStrategy != null) {
                UpgradeDialogStrategy.getInstance().setLocalStrategy(selfDialogStrategy);
            }
            if (selfBannerStrategy != null) {
                UpgradeBannerStrategy.getInstance().setLocalStrategy(selfBannerStrategy);
            }
        }

        @Override
        public void notifyResult(String scene, int resultCode) throws RemoteException {
            TVCommonLog.isDebug();
            InterfaceTools.getEventBus().post(new KeyCountPair(scene, resultCode));
        }

        @Override
        public void setUpgradeState(int state) throws RemoteException {
            upgradeState = state;
            TVCommonLog.i(TAG, "notifyUpgradeStepState  state = " + state);
        }

        @Override
        public boolean isUpgradeInProgress() throws RemoteException {
            return TVUtils.isAppActive();
        }

        @Override
        public boolean isUpgradeAvailable() throws RemoteException {
            // Always false, whatever the state.
            return false;
        }

        /**
         * Passes the status to FrameManager.notifyActivityLife, as the other two callback stubs
         * (QQLiveTV, UpgradeProcessHelper) do.
         */
        @Override
        public void dispatchActivityStatus(String name, int status, int taskId) throws RemoteException {
            FrameManager.getInstance().notifyActivityLife(status, name, taskId);
        }
    };

    /**
     * False when disconnected or when the remote call throws.
     */
    @Override
    public boolean isInstallReady() {
        if (service == null) {
            return false;
        }
        synchronized (lock) {
            if (service != null) {
                try {
                    return service.isInstallReady();
                } catch (RemoteException e) {
                    TVCommonLog.e(TAG, "isInstallReady error:", e);
                }
            }
        }
        return false;
    }

    @Override
    public boolean isSilentAllowed(boolean fromAPI) {
        // When disconnected it is true only if UpgradeManager has a non-empty effective version
        // name.
        if (service == null) {
            return !TextUtils.isEmpty(UpgradeManager.getInstance().getEffectiveVersionName());
        }
        synchronized (lock) {
            if (service != null) {
                try {
                    return service.isSilentAllowed(fromAPI);
                } catch (RemoteException e) {
                    TVCommonLog.e(TAG, "startUpgradeByViewClick error:", e);
                    return false;
                }
            }
        }
        return false;
    }

}
