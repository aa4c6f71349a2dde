/*
 * Drives the loading of named plugins through AveLoader and reports the outcome to the callers
 * that asked. A request records its callback under the plugin name and posts loadPlugin to a
 * worker handler. loadPlugin chooses between rollback, a reinstall, installing a bundled default
 * package, downloading, or starting arch init. Results come back later through mAveEventCallbacks
 * (install and arch events) and a download broadcast receiver. These update a shared per-plugin
 * LoadStatus map and then either call loadPluginAsync again or deliver and clear every recorded
 * callback on the main thread. Requests made before the host arch completes are only recorded, and
 * onAveArchComplete replays them; separately, the plugin activity-to-container mapping is kept as
 * JSON in MMKV.
 */
package com.tencent.qqlivetv.plugincenter.load;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvenex.pluginload.AveEventCallbacks;
import com.lanvenex.pluginload.AveInstallResult;
import com.lanvenex.pluginload.AveIntentWrapper;
import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.pluginload.AvePluginInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.receiver.HostDefaultReceiver;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.util.PluginWorkThreadUtils;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.plugincenter.data.PluginComponent;
import com.tencent.qqlivetv.plugincenter.data.PluginItem;
import com.tencent.qqlivetv.plugincenter.data.PluginPreferences;
import com.tencent.qqlivetv.plugincenter.perform.IRenreRelPerformer;
import com.tencent.qqlivetv.plugincenter.perform.IProjectionPerformer;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.plugincenter.quickplug.QuickPlugHost;
import com.tencent.qqlivetv.plugincenter.quickplug.QuickPlugLog;
import com.tencent.qqlivetv.plugincenter.quickplug.QuickPlugReport;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.plugincenter.utils.AndroidQOptimizer;
import com.tencent.qqlivetv.plugincenter.utils.DexClassHelper;
import com.lanvenex.video.util.md5.MD5Util;
import com.tencent.qqlivetv.plugincenter.utils.PluginChainReportHelper;
import com.tencent.qqlivetv.plugincenter.utils.PluginReporter;
import com.tencent.qqlivetv.plugincenter.utils.PluginUtils;
import com.tencent.qqlivetv.quickplug.contract.QuickPlugContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton: the status map, the callback lists and the retry counters live on this
 * one instance and are shared by the worker thread, the main thread and whatever thread AveLoader
 * uses to deliver events.
 */
public class PluginLauncherManager {
    /**
     * The declaration order matters: installPlugin, downloadPlugin, installDefaultApk and
     * dealInstallPluginFailed compare ordinals against downloading, so every state from
     * downloading onward counts as "work already underway or done". Inserting or reordering
     * constants changes those decisions.
     */
    public enum LoadStatus {
        error,                              //错误
        aveiniting,                         //初始化中
        aveinited,                          //初始化完成
        downloading,                        //下载中
        downloaded,                         //下载完成
        installing,                         //安装中
        installed,                          //安装完成
        loading,                            //loading中
        success                             //成功
    }

    /**
     * doSendAllCallback and callbackError both invoke these methods on the main looper. onError
     * receives 0 for a rejected request, or the code handed to sendPluginAllCallback by the
     * failure paths below.
     */
    public interface PluginLoadCallback {
        void onSuccess();

        void onError(int errorCode);
    }

    /**
     * Passed to AveLoader.addClassInterception together with HostDefaultReceiver.class in
     * initAveArch.
     */
    public static final String[] DEFAULT_CLASS_INTERCEPTOR_LISTS = {
            //ActionReceiver
            "com.lanvenex.tvagent.config.VideoConfigReceiver",
            "com.lanvenex.tvagent.util.app.PackageStateReceiver",
            "com.lanvenex.video.receiver.ProjectionReceiver",
            "com.lanvenex.tvagent.stat.AliveReceiver",
            "com.tencent.qqlivetv.externalApk.InstallReciver",
            "com.lanvenex.video.receiver.PushReceiver",
            "com.lanvenex.video.receiver.CHRestoreBroadcastReceiver",
            "com.lanvenex.video.receiver.PushMsgReceiver",
            "com.lanvenex.video.receiver.LogoutReceiver",
            "com.lanvenex.video.receiver.CommonMessageReceiver",
            "com.lanvenex.video.receiver.BootstrapProjectionReceiver"
    };

    private static final String TAG = "PluginLauncherManager";

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile PluginLauncherManager sInstance;

    /**
     * Last status recorded per plugin name. It is created lazily by updateLoadStatus and
     * overwritten without any transition check. A name with no entry reads as null, and the
     * install paths treat null like a state before downloading.
     */
    private volatile ConcurrentHashMap<String, LoadStatus> mPluginLoadStatus;
    private volatile DownloadPluginReceiver mDownloadPluginReceiver;
    /**
     * Callbacks waiting for each plugin. A non-empty list also means "a load is pending":
     * deleteAvePlugin refuses to uninstall and hasPluginInstalled answers true. doSendAllCallback
     * removes the entry once the list has been delivered, and onAveArchComplete replays every key
     * still present.
     */
    public volatile ConcurrentHashMap<String, CopyOnWriteArrayList<PluginLoadCallback>> mPluginCallbacks;

    /**
     * While false, loadPluginAsync only records callbacks and returns. It turns true either in
     * initAveArch, when AveLoader already reports the arch as inited, or in onAveArchComplete.
     */
    public volatile boolean mIsAveArchCompleted = false;
    /**
     * Install attempts already retried per plugin. Both installPlugin and dealInstallPluginFailed
     * allow one retry, so the value is only ever 0 or 1 in practice. Install success and exhausted
     * retries remove the entry.
     */
    public final ConcurrentHashMap<String, Integer> mRetryInstallTime = new ConcurrentHashMap<>();

    private PluginLauncherManager() {

    }

    /**
     * The first call also runs the mAveEventCallbacks field initializer, which needs
     * ApplicationConfig.getAppContext() to be available by then.
     */
    public static PluginLauncherManager getInstance() {
        if (sInstance == null) {
            synchronized (PluginLauncherManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginLauncherManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Must run before any load can go ahead. It reads the current arch state first so that, if the
     * arch was already inited, requests are not left waiting for an onAveArchComplete event. It
     * then registers mAveEventCallbacks so install and arch events reach this manager, and
     * installs the factories QuickPlugContract uses for host, log and report providers.
     */
    public void initAveArch() {
        mIsAveArchCompleted = AveLoader.isAveArchInited();
        AveLoader.registerEventCallbacks(ApplicationConfig.getApplication(), mAveEventCallbacks);
        AveLoader.addClassInterception(HostDefaultReceiver.class, DEFAULT_CLASS_INTERCEPTOR_LISTS);
        QuickPlugContract.get().setHostProviderFactory(QuickPlugHost::new);
        QuickPlugContract.get().setLogProviderFactory(QuickPlugLog::new);
        QuickPlugContract.get().setReportProviderFactory(QuickPlugReport::new);
    }

    /**
     * Adds up FileUtils.getFolderSize for the apk, native-library and dex directories that
     * AveLoader reports, in whatever unit that helper returns.
     */
    public long getAvePluginCacheSize() {
        long size = 0;
        size += FileUtils.getFolderSize(AveLoader.getApkDir());
        size += FileUtils.getFolderSize(AveLoader.getNativeDir());
        size += FileUtils.getFolderSize(AveLoader.getDexParentDir());
        return size;
    }

    /**
     * 异步加载插件，插件未安装时会触发安装或下载
     *
     * @param pluginName 插件名称
     */
    public void loadPluginAsync(String pluginName) {
        loadPluginAsync(pluginName, null);
    }

    /**
     * An empty name or a plugin unknown to PluginUpgradeManager fails at once through
     * callbackError, which posts onError(0). Otherwise the callback is recorded before the arch
     * check, so a request made too early is kept and replayed by onAveArchComplete. A call with a
     * null callback records nothing, so early on it leaves no key for that replay unless another
     * callback already waits under the same name.
     */
    public void loadPluginAsync(String pluginName, PluginLoadCallback loadCallback) {
        if (TextUtils.isEmpty(pluginName)) {
            callbackError(loadCallback);
            return;
        }
        PluginItem pluginItem = PluginUpgradeManager.getInstance().getPluginItem(pluginName);
        if (pluginItem == null) {
            callbackError(loadCallback);
            return;
        }
        if (loadCallback != null) {
            addRecordCallback(pluginName, loadCallback);
        }
        TVCommonLog.i(TAG, "loadPluginAsync pluginName = " + pluginName + ",cb=" + loadCallback);
        if (!mIsAveArchCompleted) {
            TVCommonLog.i(TAG, "loadPluginAsync pluginName = " + pluginName + "   !!!!!!isAveArchInited ");
            return;
        }
        // The PluginItem looked up here is captured and handed to the worker thread. loadPlugin
        // fetches it again only after a rollback.
        getThreadHandler().post(() -> loadPlugin(pluginName, pluginItem, loadCallback));
    }

    public boolean isPluginRunning(String pluginName) {
        return AveLoader.isPluginRunning(pluginName);
    }

    public void deleteAllPlugins() {
    }


    /**
     * The checks run in a fixed order, and each one aborts quietly with a log line: callbacks
     * pending, no plugin item, not installed, currently running, currently installing. The item is
     * reset to its default only when AveLoader.uninstall reports success, so a failed uninstall
     * leaves the stored item as it was.
     */
    public void deleteAvePlugin(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            TvLog.e(TAG, "deletePlugin   pluginName  isEmpty~~");
            return;
        }

        if (mPluginCallbacks != null && mPluginCallbacks.containsKey(pluginName)) {
            CopyOnWriteArrayList<PluginLoadCallback> callbacks = mPluginCallbacks.get(pluginName);
            if (callbacks != null && !callbacks.isEmpty()) {
                TvLog.e(TAG, "deletePlugin   pluginName = " + pluginName + "  is loadinginging ~~");
                return;
            }
        }

        PluginItem pluginItem = PluginUpgradeManager.getInstance().getPluginItem(pluginName);
        if (pluginItem == null) {
            TvLog.e(TAG, "deletePlugin   pluginName= " + pluginName + "  pluginItem is NULL ~~");
            return;
        }

        if (!AveLoader.isPluginInstalled(pluginName)) {
            TvLog.e(TAG, "deletePlugin   pluginName= " + pluginName + "  is is not installed ~~");
            return;
        }

        if (AveLoader.isPluginRunning(pluginName)) {
            TvLog.e(TAG, "deletePlugin   pluginName= " + pluginName + "  pluginItem is isPluginRunning ~~");
            return;
        }

        if (AveLoader.isPluginInstalling(pluginName)) {
            TvLog.e(TAG, "deletePlugin   pluginName= " + pluginName + "  is isPluginInstalling ~~");
            return;
        }

        boolean result = AveLoader.uninstall(pluginName);
        if (result) {
            PluginUpgradeManager.getInstance().resetDefaultPluginItem(pluginName);
        }
    }

    /**
     * 插件是否已安装（已安装、正在安装或正在加载）
     *
     * @param pluginName 插件名称
     */
    public boolean hasPluginInstalled(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            TvLog.e(TAG, "hasPluginInstalled   pluginName  isEmpty~~");
            return false;
        }

        if (mPluginCallbacks != null && mPluginCallbacks.containsKey(pluginName)) {
            CopyOnWriteArrayList<PluginLoadCallback> callbacks = mPluginCallbacks.get(pluginName);
            if (callbacks != null && !callbacks.isEmpty()) {
                TvLog.e(TAG, "hasPluginInstalled   pluginName = " + pluginName + "  is loadinginging ~~");
                return true;
            }
        }

        return AveLoader.isPluginInstalled(pluginName) || AveLoader.isPluginInstalling(pluginName);
    }

    /**
     * Only records the callback; it starts no load. The callback fires when some other path
     * finishes this plugin.
     */
    public void registerPluginLoadCallback(String pluginName, PluginLoadCallback loadCallback) {
        addRecordCallback(pluginName, loadCallback);
    }

    /**
     * Removes the callback from the first plugin list that contains it; see removeRecordCallback.
     */
    public void unregisterPluginLoadCallback(PluginLoadCallback loadCallback) {
        removeRecordCallback(loadCallback);
    }

    /**
     * Drops every waiting callback for the plugin without calling any of them.
     */
    public void removeLoadCallback(String pluginName) {
        if (mPluginCallbacks == null) {
            return;
        }
        mPluginCallbacks.remove(pluginName);
    }

    /**
     * Every AveLoader event for this process arrives here. The install and arch handlers are what
     * move LoadStatus forward after loadPlugin has started work.
     */
    private final AveEventCallbacks mAveEventCallbacks = new AveEventCallbacks(ApplicationConfig.getAppContext()) {
        @Override
        public void onStartActivityCompleted(String pluginName, String targetClass, Intent success, boolean ret) {
            super.onStartActivityCompleted(pluginName, targetClass, success, ret);
            // The component mapping is saved only when the start succeeded. The intent parameter
            // is named success, and it carries the plugin, activity and container read by
            // AveIntentWrapper.
            if (ret) {
                savePluginComponent(success);
            }
            TVCommonLog.i(TAG, "onStartActivityCompleted   activity = " + targetClass);

        }

        @Override
        public boolean onPluginNotExistsForActivity(Context packageContext, String targetClass, Intent intent, int flags) {
            return super.onPluginNotExistsForActivity(packageContext, targetClass, intent, flags);
        }

        @Override
        public void onPrepareAllocPitActivity(Intent intent) {
            TVCommonLog.i(TAG, "onPrepareAllocPitActivity");
            super.onPrepareAllocPitActivity(intent);
        }

        @Override
        public void onPrepareStartPitActivity(Context packageContext, Intent intent, Intent pitIntent) {
            super.onPrepareStartPitActivity(packageContext, intent, pitIntent);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            // Removes the saved mapping for the destroyed activity's activity class or container.
            onPluginComponentDestroyed(activity);
            TVCommonLog.i(TAG, "onActivityDestroyed   activity = " + activity);
        }

        @Override
        public void onAveArchComplete() {
            super.onAveArchComplete();
            TVCommonLog.i(TAG, "onAveArchComplete");
            // The flag is set before the replay is posted, so the loadPluginAsync calls made in
            // the replay pass the arch check instead of only recording again.
            mIsAveArchCompleted = true;

            // Each recorded plugin name gets one loadPluginAsync with no new callback. The
            // callbacks already in the list stay there and fire when that plugin's load finishes.
            getUiHandler().post(() -> {
                if (mPluginCallbacks == null || mPluginCallbacks.isEmpty()) {
                    return;
                }
                for (Map.Entry<String, CopyOnWriteArrayList<PluginLoadCallback>> entry : mPluginCallbacks.entrySet()) {
                    String pluginName = entry.getKey();
                    if (!TextUtils.isEmpty(pluginName)) {
                        //发送loadPlugin消息
                        loadPluginAsync(pluginName);
                    }
                }
            });
        }

        @Override
        public void onPluginArchComplete(AvePluginInfo pluginInfo) {
            super.onPluginArchComplete(pluginInfo);

            TVCommonLog.i(TAG, "onPluginArchComplete:info=" + pluginInfo);
            final String pluginName = pluginInfo.name;
            // The main module is not loaded through this manager, so its arch event is logged and
            // ignored.
            if (TextUtils.equals(pluginName, "mainmodule")) {
                TVCommonLog.e(TAG, "unexpected plugin arch event of main plugin");
                return;
            }

            // The status is set to success before the performers run and before the callbacks are
            // sent, so a callback that queries getPluginLoadStatus already sees success.
            updateLoadStatus(pluginName, LoadStatus.success);
            // Calls initComponent or initModules for the two plugin names that pluginArchInited
            // handles.
            pluginArchInited(pluginName);
            TVCommonLog.i(TAG, "onPluginArchComplete  pluginName = " + pluginName);

            //合并aveClassloader中DexPathList的nativeLibraryDirectories， nativeLibraryPathElements到当前context的classloader
            if (AppSettingProxy.getInstance().isSupportAvd()) {
                // The merge runs synchronously here, before sendPluginAllCallbackSuccess, so it is
                // done by the time any onSuccess runs.
                DexClassHelper.mergeHostLibraryPathElements(pluginName, AveLoader.fetchClassLoader(pluginName));
            }

            // This may run on the thread that delivered the event. sendPluginAllCallback moves the
            // delivery to the main looper when needed.
            sendPluginAllCallbackSuccess(pluginName);

            //延迟在主线程上报插件加载成功
            getUiHandler().postDelayed(() -> {
                // The report is delayed by 500 ms on the main thread and sent only if the user is
                // logged in at that moment. The plugin item is looked up again when the report
                // runs.
                if (AppSettingProxy.getInstance().isLogin()) {
                    PluginItem pluginItem = PluginUpgradeManager.getInstance().getPluginItem(pluginInfo.name);
                    PluginReporter.reportPluginArchComplete(pluginInfo.name, pluginItem);
                }
            }, 500);
        }

        @Override
        public void onPluginArchFailed(AvePluginInfo pluginInfo) {
            super.onPluginArchFailed(pluginInfo);
            final String pluginName = pluginInfo.name;
            TVCommonLog.i(TAG, "onPluginArchFailed  pluginName = " + pluginName);

            // On failure the status update, the report and the callbacks with code 501 all run
            // together on the main thread.
            getUiHandler().post(() -> {
                updateLoadStatus(pluginName, LoadStatus.error);

                PluginItem pluginItem = PluginUpgradeManager.getInstance().getPluginItem(pluginInfo.name);
                PluginReporter.reportPluginArchFailed(pluginInfo.name, pluginItem);

                sendPluginAllCallback(pluginName, false, 501);
            });
        }

        @Override
        public void onInstallPluginSucceed(AvePluginInfo pluginInfo) {
            super.onInstallPluginSucceed(pluginInfo);
            final String pluginName = pluginInfo.name;
            TVCommonLog.i(TAG, "onInstallPluginSucceed  pluginName = " + pluginName + " version = " + pluginInfo.versionCode +",process="+ ProcessUtils.getProcessName());
            // Empty names and the main module skip the dexopt and reporting below.
            if (TextUtils.isEmpty(pluginName) || TextUtils.equals(pluginName, "mainmodule")) return;

            // The per-plugin config flag "q_oat_enabled_" plus the name defaults to false. When it
            // is set, AndroidQOptimizer is asked for a dexopt of the installed path.
            if (ConfigManager.getInstance().getConfigWithFlag("plugin_opt_config",
                    "q_oat_enabled_" + pluginName, false)) {
                TVCommonLog.i(TAG, "q oat enabled for " + pluginName);
                AndroidQOptimizer.triggerPMDexOptOnDemand(AppEnvironment.getHostApplication(), pluginInfo.path, true);
            }

            PluginItem pluginItem = PluginUpgradeManager.getInstance().getPluginItem(pluginName);
            //安装成功上报
            PluginReporter.reportInstallPluginSuccess(pluginName, pluginItem);

            // Records the install node in the report chain with code 400.
            PluginChainReportHelper.getInstance().recordNode(pluginName, pluginItem,
                    PluginReporter.PluginChainStatus.install.getValue(),
                    400, "");

            // A plugin-upgrade process only installs and reports; it neither touches the status
            // map nor triggers a load.
            if (ProcessUtils.isInUpgradeProcess()) {
                //插件升级进程中不再继续加载
                return;
            }

            // Posting to the main thread orders this with dealInstallPluginFailed's posted retry
            // logic, which also runs there. The counter is cleared so a later failure gets a fresh
            // retry. loadPluginAsync then re-enters loadPlugin, which now finds the plugin
            // installed and normally reaches the arch-init branch.
            getUiHandler().post(() -> {
                mRetryInstallTime.remove(pluginName);

                updateLoadStatus(pluginName, LoadStatus.installed);

                //安装结束之后重新走一遍该插件的arch流程
                loadPluginAsync(pluginName);
            });
        }

        /**
         * 插件安装失败
         * @param apkPath 安装包位置
         * @param result 安装返回结果
         */
        @Override
        public void onInstallPluginFailed(String apkPath, AveInstallResult result) {
            super.onInstallPluginFailed(apkPath, result);
            TVCommonLog.i(TAG, "onInstallPluginFailed process=" + ProcessUtils.getProcessName()
                    + ",path=" + apkPath + ",result=" + PluginUtils.convertInstallResultToString(result));
            // Without a result there is no plugin name, so nothing can be reported or retried.
            if (result == null) return;
            String pluginName = result.pluginName;
            if (TextUtils.isEmpty(pluginName) || TextUtils.equals(pluginName, "mainmodule")) return;

            // In the upgrade process the failure is only reported; no retry and no callbacks.
            if (ProcessUtils.isInUpgradeProcess()) {
                //插件升级进程中只做上报
                doInstallFailedReport(result);
                return;
            }

            dealInstallPluginFailed(apkPath, result);
        }
    };

    public void dealInstallPluginFailed(String apkPath, AveInstallResult result) {
        if (result == null) return;

        String pluginName = result.pluginName;
        LoadStatus loadStatus = getPluginLoadStatus(pluginName);
        AveInstallResult.State resultState = result.state;

        if (!TextUtils.isEmpty(apkPath)) {
            //如果插件校验失败、版本校验失败及最终安装失败才判断为数据异常
            if (resultState == AveInstallResult.State.READ_PKG_INFO_FAIL
                    || resultState == AveInstallResult.State.VERIFY_SIGN_FAIL
                    || resultState == AveInstallResult.State.VERIFY_VER_FAIL
                    || resultState == AveInstallResult.State.FINAL__FAIL) {
                updateLoadStatus(pluginName, LoadStatus.error);
            }

            //如果复制 so/apk 失败，则清理缓存
            if (result.state == AveInstallResult.State.COPY_APK_FAIL
                    || result.state == AveInstallResult.State.COPY_LIBS_FAIL) {
                //清理DiskCache
                PluginUpgradeManager.getInstance().clearMyDiskCacheIfNeed(result.pluginName, false);
            }
        }

        if (loadStatus == null || loadStatus.ordinal() == LoadStatus.downloading.ordinal()) return;

        getUiHandler().post(() -> {
            // Example: the first failure sees no counter, so retryTime is 0, the chain nodes are
            // cleared and the plugin is loaded again. If that second attempt fails too, the
            // counter is 1, so the entry is removed, the failure is reported and the callbacks get
            // the converted install error.
            Integer retryTime = mRetryInstallTime.get(pluginName);
            if (retryTime == null) {
                retryTime = 0;
            }

            //各场景都限制安装两次（前提是安装不会成功）
            if (retryTime < 1) {
                //清除所有节点的信息，重新记录
                PluginChainReportHelper.getInstance().clearNodes(pluginName);

                // In the downloaded state installPlugin counts this attempt itself before installing.
                if (getPluginLoadStatus(pluginName) != LoadStatus.downloaded) {
                    mRetryInstallTime.put(pluginName, retryTime + 1);
                }
                loadPluginAsync(pluginName);
            } else {
                // The counter is removed so that a later, separate load request starts again with
                // one retry.
                mRetryInstallTime.remove(pluginName);

                doInstallFailedReport(result);

                int errorCode = PluginReporter.convertInstallError(result.state);
                updateLoadStatus(pluginName, LoadStatus.error);
                sendPluginAllCallback(pluginName, false, errorCode);
            }
        });
    }

    /**
     * Expects a non-null result; both callers check for null first. result.message is what the
     * report and the chain node record as the error string.
     */
    public void doInstallFailedReport(AveInstallResult result) {
        final AveInstallResult.State resultState = result.state;
        final String pluginName = result.pluginName;
        final int status = PluginReporter.PluginChainStatus.install.getValue();
        final String errorCode = result.message;
        PluginItem pluginItem = PluginUpgradeManager.getInstance().getPluginItem(pluginName);
        PluginReporter.reportInstallPluginFailed(pluginName, pluginItem, resultState, errorCode, result.isUpdate);

        PluginChainReportHelper.getInstance().recordNode(pluginName, pluginItem,
                status, PluginReporter.convertInstallError(resultState), errorCode);
    }

    /**
     * Reads the whole JSON list stored under "plugin_component", changes it and writes it back. An
     * entry that matches either the activity class or the container is rewritten in place;
     * otherwise the new entry is appended. Example: with [A in C1] stored, starting A in C2
     * rewrites that entry, and starting B in C1 also rewrites it, so each activity and each
     * container appears at most once through this path.
     */
    public void savePluginComponent(Intent intent) {
        if (intent == null) return;

        AveIntentWrapper wrapper = new AveIntentWrapper(intent);
        String plugin = wrapper.getPlugin();
        String activityClass = wrapper.getActivity();
        String containerClass = wrapper.getContainer();
        // Both the activity and the container must be present; the plugin name may be empty and is
        // stored as read.
        if (TextUtils.isEmpty(activityClass) || TextUtils.isEmpty(containerClass)) {
            return;
        }

        PluginComponent pluginComponentNew = new PluginComponent(plugin, activityClass, containerClass);

        List<PluginComponent> components = getPluginComponents();
        //判断当前插件中是否已经保存了该变化
        boolean hasContain = false;
        if (components != null && !components.isEmpty()) {
            for (PluginComponent pluginComponent : components) {
                if (pluginComponent.isEqualsActivity(activityClass) || pluginComponent.isEqualsContainer(containerClass)) {
                    pluginComponent.rewrite(pluginComponentNew);
                    hasContain = true;
                    break;
                }
            }
        }

        if (!hasContain) {
            if (components == null) {
                components = new ArrayList<>();
            }
            components.add(pluginComponentNew);
        }

        Gson gson = JsonParser.GSON();
        String componentInfo = gson.toJson(components);
        TVCommonLog.i(TAG, "savePluginComponent  componentInfo = " + componentInfo);

        MmkvUtils.setString("plugin_component", componentInfo);
    }

    /**
     * Removes every entry whose activity or container matches the destroyed activity's intent, and
     * writes back only if something was removed. Intents without both values are ignored.
     */
    public void onPluginComponentDestroyed(Activity activity) {
        if (activity == null) return;

        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        AveIntentWrapper wrapper = new AveIntentWrapper(intent);
        String activityClass = wrapper.getActivity();
        String containerClass = wrapper.getContainer();

        if (TextUtils.isEmpty(activityClass) || TextUtils.isEmpty(containerClass)) {
            return;
        }

        List<PluginComponent> components = getPluginComponents();
        if (components == null || components.isEmpty()) {
            return;
        }

        boolean isChange = false;

        for (Iterator<PluginComponent> iterator = components.iterator(); iterator.hasNext(); ) {
            PluginComponent pluginComponent = iterator.next();
            if (pluginComponent.isEqualsActivity(activityClass) || pluginComponent.isEqualsContainer(containerClass)) {
                iterator.remove();
                isChange = true;
            }
        }

        if (isChange) {
            String componentInfo = JsonParser.GSON().toJson(components);
            TVCommonLog.i(TAG, "onPluginComponentDestroyed  componentInfo = " + componentInfo);

            MmkvUtils.setString("plugin_component", componentInfo);
        }
    }

    /**
     * Returns null when nothing is stored; otherwise whatever JsonParser.parseData yields, so
     * callers check for both null and empty.
     */
    public List<PluginComponent> getPluginComponents() {
        String componentInfo = MmkvUtils.getString("plugin_component", "");
        if (!TextUtils.isEmpty(componentInfo)) {
            return (List<PluginComponent>) JsonParser.parseData(componentInfo, PluginComponent.class);
        }
        return null;
    }

    /**
     * Creates and registers an empty list when none exists, so this never returns null;
     * putIfAbsent keeps an entry another thread added first, and that registered list is returned.
     */
    private List<PluginLoadCallback> getPluginRecordCallback(String pluginName) {
        if (mPluginCallbacks == null) {
            mPluginCallbacks = new ConcurrentHashMap<>();
        }
        CopyOnWriteArrayList<PluginLoadCallback> callbacks = mPluginCallbacks.get(pluginName);
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
            CopyOnWriteArrayList<PluginLoadCallback> existing = mPluginCallbacks.putIfAbsent(pluginName, callbacks);
            if (existing != null) {
                callbacks = existing;
            }
        }
        return callbacks;
    }

    /**
     * Duplicates are detected with contains, which uses equals, so registering the same callback
     * twice under one name keeps a single entry.
     */
    private void addRecordCallback(String pluginName, PluginLoadCallback loadCallback) {
        List<PluginLoadCallback> callbacks = getPluginRecordCallback(pluginName);
        if (!callbacks.contains(loadCallback)) {
            callbacks.add(loadCallback);
        }
    }

    /**
     * Stops after the first list that contains the callback, so a callback recorded under several
     * plugin names remains registered under the others.
     */
    private void removeRecordCallback(PluginLoadCallback loadCallback) {
        if (mPluginCallbacks == null) return;
        for (Map.Entry<String, CopyOnWriteArrayList<PluginLoadCallback>> entry : mPluginCallbacks.entrySet()) {
            CopyOnWriteArrayList<PluginLoadCallback> callbacks = entry.getValue();
            if (callbacks.contains(loadCallback)) {
                callbacks.remove(loadCallback);
                break;
            }
        }
    }

    private void removeRecordCallback(String pluginName, PluginLoadCallback loadCallback) {
        if (mPluginCallbacks == null) return;

        CopyOnWriteArrayList<PluginLoadCallback> callbacks = mPluginCallbacks.get(pluginName);
        if (callbacks != null && callbacks.contains(loadCallback)) {
            callbacks.remove(loadCallback);
        }
    }

    /**
     * Runs on the worker thread. Example with default version 10 and current version 12: if the
     * installed version is 11, the downloaded but uninstalled package is installed; if it is 12
     * and the arch is inited, callbacks succeed at once; if it is 12 and the arch is not inited,
     * arch loading starts unless it is already loading; if it is 9, installPlugin runs.
     */
    private void loadPlugin(String pluginName, PluginItem pluginItem, PluginLoadCallback loadCallback) {
        int defVersion = pluginItem.getDefaultVersionCode();
        int currentVer = pluginItem.getCurrentVersion();

        if (pluginItem.isNeedRollback) {
            // A reinstall is needed when the current version differs from the default, when the
            // installed version differs from the current one, or when the default and latest infos
            // name different ABI types.
            boolean requireReInstallAppMainModule = (currentVer != defVersion)
                    || (PluginLauncher.getVersionCode(pluginName) != currentVer)
                    || (pluginItem.defaultInfo != null && pluginItem.latestInfo != null
                    && !TextUtils.equals(pluginItem.defaultInfo.abiType, pluginItem.latestInfo.abiType));

            // The item is rolled back first, then uninstalled if required, then fetched again so
            // the version numbers used below describe the rolled-back state. After an uninstall,
            // the isPluginInstalled check below normally sends the flow into installPlugin.
            PluginUpgradeManager.getInstance().rollbackPluginItem(pluginName, true);
            if (requireReInstallAppMainModule) {
                AveLoader.uninstall(pluginName);
                pluginItem = PluginUpgradeManager.getInstance().getPluginItem(pluginName);
                defVersion = pluginItem.getDefaultVersionCode();
                currentVer = pluginItem.getCurrentVersion();
            }
        }

        // Marks the start of the load chain, with code 100, before any install or arch work.
        PluginReporter.recordPluginChainState(pluginName, PluginReporter.PluginChainStatus.start.name());
        PluginChainReportHelper.getInstance().recordNode(pluginName, pluginItem, PluginReporter.PluginChainStatus.start.getValue(),
                100, "");
        boolean isInstalled = AveLoader.isPluginInstalled(pluginName);
        TVCommonLog.i(TAG, "loadPlugin  pluginName =" + pluginName + "  isPluginInstalled  = " + isInstalled);
        if (isInstalled) {
            // 默认安装包有变化时重新安装
            if (PluginUtils.diffLastDefaultFile(pluginItem)) {
                TVCommonLog.i(TAG, "loadPlugin  diffLastDefaultFile pluginName =" + pluginName);
                installPlugin(pluginItem, loadCallback);
            } else {
                int installedVer = PluginLauncher.getVersionCode(pluginName);
                TVCommonLog.i(TAG, "loadPluginAsync pluginName = " + pluginName + " isPluginInstalled  installedVersion = " + installedVer + " defaultVersion = " + defVersion + "currentVersion = " + currentVer);

                if (installedVer >= defVersion) {
                    if (currentVer > installedVer) {
                        //下载但是没安装成功的情况
                        TVCommonLog.i(TAG, "isPluginArchInited  " + pluginName + "   isPluginDexExtracted");

                        // The status becomes installing before the install starts, so a concurrent
                        // installPlugin call sees a state past downloading and does nothing.
                        updateLoadStatus(pluginName, LoadStatus.installing);

                        //installing执行安装
                        PluginLoader.installAvePlugin(pluginName, true);
                    } else if (AveLoader.isPluginArchInited(pluginName)) {
                        TVCommonLog.i(TAG, "loadPluginAsync pluginName = " + pluginName + "   isPluginArchInited");
                        sendPluginAllCallbackSuccess(pluginName);
                    } else {
                        LoadStatus loadStatus = getPluginLoadStatus(pluginName);
                        TVCommonLog.i(TAG, "isPluginInstalled pluginName = " + pluginName + "   loadStatus = " + loadStatus + "isPluginArchInited = false ");
                        // A load already in progress is not restarted. The waiting callback is
                        // delivered by onPluginArchComplete or onPluginArchFailed.
                        if (loadStatus == LoadStatus.loading) {
                            TVCommonLog.i(TAG, "loadPluginAsync pluginName = " + pluginName + "   isPluginBeginLoading");
                        } else {
                            updateLoadStatus(pluginName, LoadStatus.loading);
                            //ave init plugin arch
                            boolean result = PluginLoader.loadAvePlugin(pluginName);
                            TVCommonLog.i(TAG, "loadPluginAsync  initPluginArch  " + pluginName + " pluginName isArchSuccess =  " + result);
                        }
                    }
                } else {
                    installPlugin(pluginItem, loadCallback);
                }
            }
        } else {
            // While AveLoader is installing, nothing more is started. onInstallPluginSucceed or
            // onInstallPluginFailed continues the flow.
            boolean isInstalling = AveLoader.isPluginInstalling(pluginName);
            if (isInstalling) {
                TVCommonLog.i(TAG, "loadPluginAsync pluginName = " + pluginName + "   isPluginInstalling");
            } else {
                installPlugin(pluginItem, loadCallback);
            }
        }
    }

    /**
     * Does nothing for a null callback. Otherwise it posts to the main thread, calls onError(0)
     * and removes the callback from whichever recorded list holds it, so it is not called again by
     * a later delivery.
     */
    private void callbackError(PluginLoadCallback loadCallback) {
        if (loadCallback == null) return;

        getUiHandler().post(() -> {
            loadCallback.onError(0);
            removeRecordCallback(loadCallback);
        });
    }

    /**
     * Example: a null, error, aveiniting or aveinited status tries the bundled package and falls
     * back to download. downloaded starts one install retry. downloading, installing, installed,
     * loading and success start nothing new, because their own flow is expected to finish and
     * deliver the callbacks.
     */
    private void installPlugin(PluginItem pluginItem, PluginLoadCallback loadCallback) {
        if (pluginItem == null || TextUtils.isEmpty(pluginItem.pluginName)) {
            callbackError(loadCallback);
            return;
        }
        String pluginName = pluginItem.pluginName;

        LoadStatus status = getPluginLoadStatus(pluginName);

        if (status == null || status.ordinal() < LoadStatus.downloading.ordinal()) {
            // installDefaultApk returns true whenever a local default config exists, before its
            // posted work knows whether the copy succeeds. Its fallbacks to download or failure
            // happen inside that posted work.
            if (installDefaultApk(pluginItem)) {
                return;
            }

            //没有本地默认包时下载
            TVCommonLog.i(TAG, "installPlugin: downloadPlugin  pluginName= " + pluginName + ",status= " + status);

            downloadPlugin(pluginItem);
        } else if (status.ordinal() >= LoadStatus.downloading.ordinal()) {
            TVCommonLog.i(TAG, "installPlugin >= downloading : pluginName=" + pluginName + ",status=" + status);

            //status 下载完成
            if (status.ordinal() == LoadStatus.downloaded.ordinal()) {
                Integer retryTime = mRetryInstallTime.get(pluginName);
                int retryCount = retryTime == null ? 0 : retryTime;

                TVCommonLog.i(TAG, pluginName + " is downloaded status retryCount " + retryTime);
                //只重试一次
                if (retryCount < 1) {
                    mRetryInstallTime.put(pluginName, retryCount + 1);

                    // When already on the worker thread, the install runs immediately instead of
                    // being queued behind other work.
                    if (Thread.currentThread() == getThreadHandler().getLooper().getThread()) {
                        PluginLoader.installAvePlugin(pluginName, true);
                    } else {
                        getThreadHandler().post(() -> PluginLoader.installAvePlugin(pluginName, true));
                    }
                }
            }
        }
    }

    //记录插件加载状态
    public void updateLoadStatus(String pluginName, LoadStatus loadStatus) {
        // Creates the map on first use and always overwrites the previous status for the name.
        if (mPluginLoadStatus == null) {
            mPluginLoadStatus = new ConcurrentHashMap<>();
        } else {
            if (mPluginLoadStatus.containsKey(pluginName)) {
                LoadStatus status = mPluginLoadStatus.get(pluginName);
            }
        }

        mPluginLoadStatus.put(pluginName, loadStatus);
    }

    public void sendPluginAllCallbackSuccess(String pluginName) {
        sendPluginAllCallback(pluginName, true, 0);
    }

    /**
     * On success the chain state is recorded as loaded; on failure the chain info is cleared.
     * Delivery then happens on the main looper, directly when already there, otherwise posted.
     */
    public void sendPluginAllCallback(String pluginName, boolean isSuccess, int errorCode) {
        if (isSuccess) {
            PluginReporter.recordPluginChainState(pluginName, PluginReporter.PluginChainStatus.loaded.name());
        } else {
            PluginReporter.clearPluginChainInfo(pluginName);
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            doSendAllCallback(pluginName, isSuccess, errorCode);
        } else {
            getUiHandler().post(() -> doSendAllCallback(pluginName, isSuccess, errorCode));
        }
    }

    //完整流程回调
    private void doSendAllCallback(String pluginName, boolean isSuccess, int errorCode) {
        TVCommonLog.i(TAG, "sendPluginAllCallback pluginName = " + pluginName + " sendPluginAllCallback" + isSuccess);

        List<PluginLoadCallback> callbacks = getPluginRecordCallback(pluginName);
        if (callbacks.isEmpty()) return;

        // CopyOnWriteArrayList iterates over a snapshot, so a callback that unregisters itself
        // inside onSuccess or onError does not disturb the loop.
        for (PluginLoadCallback callback : callbacks) {
            if (isSuccess) {
                callback.onSuccess();
            } else {
                callback.onError(errorCode);
            }
        }

        // The list is cleared and the map entry removed, so the next request for this plugin
        // starts with a fresh list.
        callbacks.clear();

        mPluginCallbacks.remove(pluginName);
    }

    /**
     * 下载插件
     *
     * @param pluginItem 插件信息
     */
    private void downloadPlugin(PluginItem pluginItem) {
        String pluginName = pluginItem.pluginName;
        String downloadLink = pluginItem.getDefaultDownloadLink();
        LoadStatus loadStatus = getPluginLoadStatus(pluginName);

        if (loadStatus != null && loadStatus.ordinal() >= LoadStatus.downloading.ordinal()) {
            //正在进行下载
            TVCommonLog.e(TAG, "downloadPlugin  has download  loadStatus = " + getPluginLoadStatus(pluginName));
            return;
        }

        registerDownloadPluginReceiver();
        startDownloadPlugin(pluginName, downloadLink);
    }

    /**
     * 下载更新插件
     *
     * @param pluginName   插件名
     * @param downloadLink 下载链接
     */
    private void startDownloadPlugin(String pluginName, String downloadLink) {
        TVCommonLog.i(TAG, "PluginDownloadService  pluginName = " + pluginName + ",downloadLink = " + downloadLink);
        PluginUpgradeManager.getInstance().startDownloadDefaultPlugin(pluginName, downloadLink);
    }

    /**
     * Only the first call creates and registers the receiver, for the two actions added to the
     * filter. Later calls reuse it.
     */
    private void registerDownloadPluginReceiver() {
        if (mDownloadPluginReceiver == null) {
            mDownloadPluginReceiver = new DownloadPluginReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("plugin_update_success");
            filter.addAction("plugin_download_fail");
            ContextOptimizer.registerReceiver(ApplicationConfig.getAppContext(), mDownloadPluginReceiver, filter);
        }
    }

    /**
     * Broadcasts without a plugin name are ignored. Missing int extras default to 0, and the
     * message may be null.
     */
    private class DownloadPluginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //取出插件名称
            String pluginName = intent.getStringExtra("pluginName");
            if (TextUtils.isEmpty(pluginName)) {
                return;
            }

            int reportStatusCode = intent.getIntExtra("reportStatusCode", 0);
            int reportErrorCode = intent.getIntExtra("reportErrorCode", 0);
            String reportErrorMsg = intent.getStringExtra("reportErrorMsg");

            onPluginDownloadFinish(pluginName, action, reportStatusCode, reportErrorCode, reportErrorMsg);
        }
    }

    /**
     * "plugin_download_success" only records the download report. "plugin_update_success" marks
     * downloaded and reloads, which reaches installPlugin's downloaded branch when the plugin is
     * not installed yet. "plugin_download_fail" marks error, reports, and fails the waiting
     * callbacks with reportErrorCode. Any other action leaves the status as it was but still fails
     * the waiting callbacks.
     */
    public void onPluginDownloadFinish(String pluginName, String action, int reportStatusCode, int reportErrorCode, String reportErrorMsg) {

        if (TextUtils.equals(action, "plugin_download_success")) {
            //上报下载结果
            onDownloadFinishedReport(reportStatusCode, reportErrorCode, reportErrorMsg, pluginName);
            return;
        }

        boolean isSuccess = false;
        if (TextUtils.equals(action, "plugin_update_success")) {
            updateLoadStatus(pluginName, LoadStatus.downloaded);
            isSuccess = true;
        } else if (TextUtils.equals(action, "plugin_download_fail")) {
            updateLoadStatus(pluginName, LoadStatus.error);

            //上报下载失败
            onDownloadFinishedReport(reportStatusCode, reportErrorCode, reportErrorMsg, pluginName);
        }

        TVCommonLog.i(TAG, "DownloadReceiver  onReceive  pluginName = " + pluginName + "isSuccess = " + isSuccess);

        //分发给各个loadPluginAsync注册的回调
        List<PluginLoadCallback> callbacks = getPluginRecordCallback(pluginName);
        // With no waiting callbacks nothing further happens here, so a finished download is
        // neither loaded nor reported to anyone.
        if (callbacks.isEmpty()) return;

        if (isSuccess) {
            //开始加载插件
            loadPluginAsync(pluginName);
        } else {
            //发送下载失败的更新给业务
            sendPluginAllCallback(pluginName, false, reportErrorCode);
        }
    }

    /**
     * Builds the chain report from the broadcast values. When the status code equals the download
     * or verify chain status, that step name is also recorded as the plugin's chain state.
     */
    public void onDownloadFinishedReport(int reportStatusCode, int reportErrorCode, String reportErrorMsg, String pluginName) {
        PluginChainReportHelper.ReportData data = new PluginChainReportHelper.ReportData();
        data.statusCode = reportStatusCode;
        data.errorCode = reportErrorCode;
        data.errorMsg = reportErrorMsg;
        data.pluginName = pluginName;
        PluginItem pluginItem = PluginUpgradeManager.getInstance().getPluginItem(pluginName);
        data.pluginItem = pluginItem;

        if (data.statusCode == PluginReporter.PluginChainStatus.download.getValue()) {
            //记录链路状态
            PluginReporter.recordPluginChainState(pluginName, PluginReporter.PluginChainStatus.download.name());
        } else if (data.statusCode == PluginReporter.PluginChainStatus.verify.getValue()) {
            //记录链路状态
            PluginReporter.recordPluginChainState(pluginName, PluginReporter.PluginChainStatus.verify.name());
        }

        PluginChainReportHelper.getInstance().recordNode(pluginName, data);
    }


    /**
     * Returns false only when the item has no local default config. Otherwise the work is posted
     * to the worker thread and true is returned at once. The status is checked again inside the
     * posted work, so a second queued request for the same plugin finds downloading or later and
     * does nothing.
     */
    private boolean installDefaultApk(PluginItem pluginItem) {
        if (pluginItem == null || !pluginItem.hasLocalDefaultConfig()) {
            TVCommonLog.e(TAG, "installDefaultApk  NO LoaclDefaultConfig   pluginItem = " + pluginItem);
            return false;
        }

        getThreadHandler().post(() -> {
            String pluginName = pluginItem.pluginName;

            LoadStatus status = getPluginLoadStatus(pluginName);

            if (status == null || status.ordinal() < LoadStatus.downloading.ordinal()) {

                TVCommonLog.i(TAG, "installDefaultApk:pluginName=" + pluginName + ",status=" + (status == null ? "null" : status));

                // downloading is held during the copy, which makes concurrent installPlugin and
                // downloadPlugin calls stand back.
                updateLoadStatus(pluginItem.pluginName, LoadStatus.downloading);

                //复制插件到指定目录成功或者目录下已经存在
                if (copyDefaultAssetAPKPluginIfNeed(pluginItem)) {
                    // After a good copy the plugin info is stored, the status becomes downloaded
                    // and the install starts. If that install fails, dealInstallPluginFailed sees
                    // downloaded and leaves the retry counting to installPlugin.
                    PluginPreferences.getInstance().setPluginInfo(pluginItem);
                    updateLoadStatus(pluginName, LoadStatus.downloaded);

                    PluginLoader.installAvePlugin(pluginName, true);
                } else if (!TextUtils.isEmpty(pluginItem.getDefaultDownloadLink())) {
                    TVCommonLog.i(TAG, "installPlugin:downloadPlugin");

                    //状态回退到aveinited，使downloadPlugin可以继续下载
                    updateLoadStatus(pluginName, LoadStatus.aveinited);

                    downloadPlugin(pluginItem);
                } else {
                    //可能有不存在默认安装包的插件
                    sendPluginAllCallback(pluginName, false, 100);
                    TVCommonLog.e(TAG, "installDefaultApk error :empty plugin info");
                }
            }
        });
        return true;
    }

    /**
     * No copy happens when the file at the default path already exists and its MD5 matches the
     * expected default MD5. Otherwise the asset at pluginDir plus defaultFileName is copied into
     * the plugin base directory under the plugin's name, and the copy's result is returned.
     */
    private static boolean copyDefaultAssetAPKPluginIfNeed(PluginItem pluginItem) {
        if (pluginItem == null || !pluginItem.hasLocalDefaultConfig()) return false;

        String sourcePath = pluginItem.getDefaultFilePath();
        if (new File(sourcePath).exists()
                && TextUtils.equals(pluginItem.getDefaultFileMd5(), MD5Util.md5ForFile(sourcePath))) {
            return true;
        }

        String assetsPath = pluginItem.defaultInfo.pluginDir + File.separator + pluginItem.defaultFileName;
        String destPath = PluginUpgradeManager.getInstance().getPluginBaseDir()
                + "/" + pluginItem.pluginName;
        return PluginUtils.copyAssetFileToFiles(AppSettingProxy.getInstance().getApplication(),
                assetsPath, destPath, "");
    }


    private Handler mUiHandler;

    /**
     * Created lazily on the main looper. Callback delivery, retry bookkeeping and the status
     * changes after install events all go through this handler.
     */
    public Handler getUiHandler() {
        if (mUiHandler == null) {
            mUiHandler = new Handler(Looper.getMainLooper());
        }
        return mUiHandler;
    }

    /**
     * Shared worker handler from PluginWorkThreadUtils. loadPlugin, the default-package copy and
     * installs queued from other threads run on it in posting order.
     */
    public Handler getThreadHandler() {
        return PluginWorkThreadUtils.getWorkHandler();
    }

    /**
     * null both before any status has been recorded and for a name never seen, and callers treat
     * null like a state before downloading.
     */
    public LoadStatus getPluginLoadStatus(String pluginName) {
        if (mPluginLoadStatus == null) return null;
        return mPluginLoadStatus.get(pluginName);
    }

    public static void pluginArchInited(String pluginName) {
        // Only renrerel and projection need their performer initialized after arch completes;
        // other plugins need nothing here.
        if (TextUtils.equals(pluginName, "renrerel")) {
            // A missing performer is only logged. The plugin still counts as loaded, and callbacks
            // succeed either way.
            IRenreRelPerformer performer = (IRenreRelPerformer) PluginLauncher.findPluginPerformer("renrerel",
                    "com.lanvenex.evvivo.RenreRelPerformer");
            if (performer != null) {
                performer.initComponent();
            } else {
                TVCommonLog.w(TAG, "RenreRelPerformer is null");
            }

        } else if (TextUtils.equals(pluginName, "projection")) {
            //投屏
            IProjectionPerformer performer = (IProjectionPerformer) PluginLauncher.findPluginPerformer("projection",
                    "com.lanvenex.projection.ProjectionPerformer");
            if (performer != null) {
                performer.initModules();
            } else {
                TVCommonLog.w(TAG, "ProjectionPerformer is null");
            }
        }
    }

}
