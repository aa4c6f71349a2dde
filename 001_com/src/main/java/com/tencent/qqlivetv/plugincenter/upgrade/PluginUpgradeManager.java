/*
 * Keeps this process's view of plugin configuration in three maps: defaults read once from bundled
 * JSON, local items loaded from PluginPreferences and merged with the defaults at construction,
 * and a remote map fetched once the QUA is known. A Handler on the plugin work thread handles two
 * messages. One waits for the QUA and then requests the remote list. The other, once remote data
 * exists, starts one executor task per remote plugin to download it and merge it into the local
 * map. Only the main process stores the remote result in MMKV, tagged with its pid, and broadcasts
 * it; other processes read that record or wait for the broadcast. Download, update, rollback and
 * expiry paths write changes back to the local map and PluginPreferences and report outcomes by
 * broadcast or through PluginLauncherManager.
 */
package com.tencent.qqlivetv.plugincenter.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.shell.util.PluginWorkThreadUtils;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.plugincenter.data.PluginInfo;
import com.tencent.qqlivetv.plugincenter.data.PluginItem;
import com.tencent.qqlivetv.plugincenter.data.PluginPreferences;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncherManager;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncherManager.LoadStatus;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils;
import com.lanvenex.video.util.md5.MD5Util;
import com.tencent.qqlivetv.plugincenter.utils.PluginChainReportHelper;
import com.tencent.qqlivetv.plugincenter.utils.PluginParser;
import com.tencent.qqlivetv.plugincenter.utils.PluginReporter;
import com.tencent.qqlivetv.plugincenter.utils.PluginReporter.PluginChainStatus;
import com.tencent.qqlivetv.plugincenter.utils.PluginThreadExecutor;
import com.tencent.qqlivetv.plugincenter.utils.PluginUtils;
import com.tencent.qqlivetv.ultimatefix.UltimateFix;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpgradeManager {

    private static final String TAG = "NewPluginUpgradeManager";
    /**
     * Handler message codes. scheduleTaskDelayed drops any pending message with the same code
     * before queuing, so at most one of each is waiting at a time.
     */
    private static final int MESSAGE_WHAT_UPDATE_PLUGIN_LIST = 4097;
    private static final int MESSAGE_WHAT_QUA_NOT_READY = 4098;
    /**
     * MMKV key for a JSON object holding "pid" and "remote_json". Only the main process writes it,
     * in requestRemotePlugins, and findRemotePlugins reads it.
     */
    private static final String MMKV_KEY_SYNC_REMOTE_PLUGIN = "sync_remote_plugins";

    /**
     * Bound to the looper of the shared work handler, so updatePluginList and requestRemotePlugins
     * run on that work thread, not on the caller's thread.
     */
    private final Handler mTaskHandler = new Handler(PluginWorkThreadUtils.getWorkHandler().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_UPDATE_PLUGIN_LIST:
                    updatePluginList();
                    break;
                case MESSAGE_WHAT_QUA_NOT_READY:
                    // requestRemotePlugins returns early without a QUA, so this keeps polling once
                    // a second until one is available.
                    if (TextUtils.isEmpty(AppSettingProxy.getInstance().getQUA())) {
                        scheduleTaskDelayed(MESSAGE_WHAT_QUA_NOT_READY, 1000);
                        return;
                    }
                    // After the first successful start, mIsRemoteRequested stays true, so further
                    // messages of this type do nothing until resetUpgradeService clears it.
                    requestRemotePlugins();
                    break;
            }
        }
    };

    /**
     * 远程插件的配置信息，使用volatile修饰保证多线程可见
     */
    public volatile ConcurrentHashMap<String, PluginItem> mRemotePlugins;

    /**
     * Fixed at construction. It decides whether this process runs the remote request and publishes
     * the result, or takes the main process's result.
     */
    private final boolean mIsInMainProcess;
    /**
     * 是否已经请求了远程插件配置信息
     */
    public final AtomicBoolean mIsRemoteRequested = new AtomicBoolean(false);

    /**
     * Does the network and file work: the remote list request, remote and default downloads,
     * plugin reset, and the cache, install and base directories.
     */
    private final PluginUpgradeHelper mUpgradeHelper;
    /**
     * Both receivers are created on first registration, and the null check keeps later calls from
     * registering a second instance.
     */
    private PluginUpdateReceiver mPluginUpdateReceiver;
    private RemotePluginsResponseReceiver mRemoteResponseReceiver;
    /**
     * Only the constructor assigns this map. It is the reference for backfilling default info,
     * rollback and resets.
     */
    private final Map<String, PluginItem> mDefaultPlugins;
    /**
     * A concurrent map, because executor download tasks, broadcast receivers and the work thread
     * all read and replace its entries.
     */
    private final ConcurrentHashMap<String, PluginItem> mLocalPlugins;
    //主进程pid
    private final int mMainPid;

    /**
     * Order matters: both maps must be assigned before checkLocalPlugin compares them. The helper
     * is created last, so checkLocalPlugin must not use it.
     */
    private PluginUpgradeManager() {
        mIsInMainProcess = ProcessUtils.isInMainProcess();
        // Resolved once and written into the MMKV record, so sub processes can tell whether a
        // record came from the main process that is running now.
        mMainPid = TvProcessUtils.getProcessId(ApplicationConfig.getAppContext(),ProcessUtils.getMainProcessName());
        mDefaultPlugins = getLocalPlugins();
        mLocalPlugins = PluginPreferences.getInstance().getAllPlugins();
        checkLocalPlugin();
        mUpgradeHelper = new PluginUpgradeHelper();
    }

    /**
     * The holder builds the singleton on the first getInstance call, and the JVM's class
     * initialization guarantees it is built only once.
     */
    private static class InstanceHolder {
        public static final PluginUpgradeManager sInstance = new PluginUpgradeManager();
    }

    public static PluginUpgradeManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * 读取默认插件配置：优先使用FileUtils提供的数据，否则读取assets/plugin/plugin_list.json
     */
    private Map<String, PluginItem> getLocalPlugins() {
        // A map supplied by FileUtils is used as is, through an unchecked cast, and the asset file
        // is not read.
        Object data = FileUtils.getLocalDataFromJava("plugin_list.json");
        if (data instanceof Map) {
            return (Map<String, PluginItem>) data;
        }
        // If reading the asset throws, the empty string is still handed to the parser.
        String plugins = "";
        try {
            plugins = PluginUtils.readStringFromAsset(ApplicationConfig.getAppContext(), "plugin/plugin_list.json");
        } catch (Exception e) {
            TvLog.e(TAG, "initDefaultPlugins  Exception = " + e.getMessage());
        }
        if (TvLog.isDebug()) {
            TvLog.i(TAG, "initDefaultPlugins = " + plugins);
        }
        return PluginParser.parserPluginList(plugins);
    }

    /**
     * 将本地插件与默认插件配置对比并补全，有变化时保存
     */
    private void checkLocalPlugin() {
        // Backfilling default info only makes sense when saved local items exist. With none, the
        // defaults are all added by checkAndLoadDefaultPlugin below.
        boolean needSaveData = !mLocalPlugins.isEmpty() ? compareWithDefaultPlugin() : false;
        // The non-short-circuit | makes checkAndLoadDefaultPlugin run even when the comparison
        // already found a change.
        needSaveData = needSaveData | checkAndLoadDefaultPlugin();
        if (needSaveData) {//缓存配置
            // Saving is posted to the work thread and passes the live map, so it stores whatever
            // the map holds when the task runs.
            PluginWorkThreadUtils.postWorkRunnable(() -> PluginPreferences.getInstance().savePlugins(mLocalPlugins));
        }
    }

    /**
     * 用默认插件配置更新本地已安装插件的默认信息
     *
     * @return 有变化才返回true
     */
    private boolean compareWithDefaultPlugin() {
        boolean result = false;
        try {
            // Each local entry is paired with the default of the same name, which may be null,
            // after appendDefaultPluginConfig fills in defaults.
            for (Map.Entry<String, PluginItem> localMap : mLocalPlugins.entrySet()) {
                String name = localMap.getKey();
                PluginItem defaultItem = PluginParser.appendDefaultPluginConfig(mDefaultPlugins.get(name));
                PluginItem localItem = localMap.getValue();
                if (localItem != null) {//本地的包含这个
                    try {
                        // result stays true once any item reports a change. The inner try stops
                        // one bad item from aborting the rest of the loop.
                        if (localItem.checkAndUpdateDefaultInfo(defaultItem)) {
                            result = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TvLog.e(TAG, "checkDefaultPlugin1" + e.getMessage());
                    }
                    if (TvLog.isDebug()) {
                        // isChanged in this log is the running result for all items so far, not
                        // this item alone.
                        TvLog.i(TAG, "checkDefaultPlugin Name = " + localItem.pluginName + " isChanged = " + result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TvLog.e(TAG, "checkDefaultPlugin2" + e.getMessage());
        }
        return result;
    }

    /**
     * 配置文件中包含本地插件不存在的插件名，将这个插件加载进入
     *
     * @return 需要存储文件返回true
     */
    private boolean checkAndLoadDefaultPlugin() {
        boolean result = false;
        try {
            for (Map.Entry<String, PluginItem> defaultMap : mDefaultPlugins.entrySet()) {
                String defaultName = defaultMap.getKey();
                // Only names missing locally are added, so existing local items are never replaced
                // here.
                if (mLocalPlugins.containsKey(defaultName)) {
                    continue;
                }
                PluginItem defaultItem = defaultMap.getValue();
                if (TextUtils.isEmpty(defaultName)) {
                    continue;
                }
                if (defaultItem == null) {
                    continue;
                }
                defaultItem = PluginParser.appendDefaultPluginConfig(defaultItem);
                // putIfAbsent keeps any entry that another thread added for the same name in the
                // meantime.
                mLocalPlugins.putIfAbsent(defaultName, defaultItem);
                result = true;
            }
        } catch (Exception e) {
            TvLog.e(TAG, "checkAndLoadDefaultPlugin" + e.getMessage());
        }
        return result;
    }

    private void scheduleTask(int msgType) {
        scheduleTaskDelayed(msgType, 0);
    }

    /**
     * Removing first means the last call decides the delay. For example, a 30000 ms request
     * followed by a 0 ms request runs once, immediately.
     */
    public void scheduleTaskDelayed(int msgType, long delayMillis) {
        mTaskHandler.removeMessages(msgType);
        mTaskHandler.sendEmptyMessageDelayed(msgType, delayMillis);
    }

    /**
     * Throttles list updates using the uptime stored in a multi-process preference. Example:
     * stored 100000 and now 110000 gives a difference of 10000, which is within 30000, so the
     * update is deferred 30 s and the stored time is left as is.
     */
    public void upgrade() {
        final long constTime = DefaultPreferenceUtils.getMultiValue(ApplicationConfig.getAppContext(), "upgrade_plugin_time", 0L);
        // Math.abs also covers a stored uptime larger than now after a reboot. For example, stored
        // 500000 and now 20000 gives 480000, so the update runs at once.
        long difference = Math.abs(SystemClock.uptimeMillis() - constTime);
        if (difference > 30000) {
            DefaultPreferenceUtils.setMultiValue(ApplicationConfig.getAppContext(), "upgrade_plugin_time", SystemClock.uptimeMillis());
            scheduleTask(MESSAGE_WHAT_UPDATE_PLUGIN_LIST);
        } else {
            scheduleTaskDelayed(MESSAGE_WHAT_UPDATE_PLUGIN_LIST, 30000);
            TvLog.e(TAG, "plugin upgrade just TrimMemory ----------");
        }
    }

    public String getPluginCacheDir() {
        return mUpgradeHelper.getPluginCacheDir();
    }

    public String getPluginInstallDir() {
        return mUpgradeHelper.getPluginInstallDir();
    }

    public String getPluginBaseDir() {
        return mUpgradeHelper.getPluginBaseDir();
    }

    public void updatePluginLoadStatus(String pluginName, LoadStatus status) {
        PluginLauncherManager.getInstance().updateLoadStatus(pluginName, status);
    }

    public LoadStatus getPluginLoadStatus(String pluginName) {
        return PluginLauncherManager.getInstance().getPluginLoadStatus(pluginName);
    }

    /**
     * Returns false when there is no local item, even if a default for that name exists.
     */
    public boolean hasPluginConfig(String pluginName) {
        PluginItem item = getPluginItem(pluginName);
        if (item == null) {
            return false;
        }
        return item.hasPluginConfig();
    }

    public PluginItem getDefaultPluginItem(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }
        return mDefaultPlugins.get(pluginName);
    }

    public PluginItem getPluginItem(String pluginName) {
        // An empty local map returns null early. Lookups go only to local items, never to
        // defaults.
        if (TextUtils.isEmpty(pluginName) || mLocalPlugins.isEmpty()) {
            return null;
        }
        return mLocalPlugins.get(pluginName);
    }

    /**
     * 发送插件下载失败的广播
     */
    public void sendPluginDownloadFail(String pluginName, PluginChainReportHelper.ReportData data) {
        // Sets the status to error before broadcasting, so a later checkPluginNeedDownload sees
        // error rather than downloading and allows a retry.
        if (TextUtils.isEmpty(pluginName)) {
            return;
        }
        try {
            updatePluginLoadStatus(pluginName, LoadStatus.error);
            Intent intent = new Intent("plugin_download_fail");
            intent.setPackage(AppSettingProxy.getInstance().getPackageName());
            intent.putExtra("pluginName", pluginName);
            // Report extras are attached only when report data exists. The default-download path
            // passes null when nothing was attempted.
            if (data != null) {
                intent.putExtra("reportStatusCode", data.statusCode);
                intent.putExtra("reportErrorCode", data.errorCode);
                intent.putExtra("reportErrorMsg", data.errorMsg);
            }
            TvLog.i(TAG, "sendPluginDownloadFail  pluginName = " + pluginName);
            ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
        } catch (Exception e) {
            e.printStackTrace();
            TvLog.e(TAG, "sendPluginDownloadFail pluginName = " + pluginName + "Exception = " + e.getMessage());
        }
    }

    /**
     * The downloaded status is set in the calling process. Then either a broadcast goes out from
     * the upgrade process, or PluginLauncherManager is told directly in any other process, with
     * the same action and codes.
     */
    public void sendPluginDownloadSuccess(final String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return;
        }
        try {
            int successCode = PluginChainStatus.download.getValue();
            int errorCode = PluginReporter.convertCheckError(0);
            updatePluginLoadStatus(pluginName, LoadStatus.downloaded);//在下载进程设置下载状态

            if (ProcessUtils.isInUpgradeProcess()) {
                Intent intent = new Intent("plugin_download_success");
                intent.putExtra("pluginName", pluginName);
                intent.putExtra("reportStatusCode", successCode);
                intent.putExtra("reportErrorCode", errorCode);
                intent.putExtra("reportErrorMsg", "");
                ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
            } else {
                PluginLauncherManager.getInstance().onPluginDownloadFinish(
                        pluginName,
                        "plugin_download_success",
                        successCode,
                        errorCode,
                        ""
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            TvLog.e(TAG, "sendPluginDownloadSuccess pluginName = " + pluginName + "Exception = " + e.getMessage());
        }
    }

    /**
     * 更新插件成功的广播通知
     */
    public void sendPluginUpdateSuccess(String pluginName) {
        // Includes processName so PluginUpdateReceiver can skip reloading local data in the
        // process that made the update.
        if (TextUtils.isEmpty(pluginName)) {
            return;
        }
        try {
            Intent intent = new Intent("plugin_update_success");
            String packageName = AppSettingProxy.getInstance().getPackageName();
            intent.setPackage(packageName);
            intent.putExtra("packageName", packageName);
            intent.putExtra("pluginName", pluginName);
            intent.putExtra("processName", ProcessUtils.getProcessName());
            intent.putExtra("reportStatusCode", PluginChainStatus.verify.getValue());
            intent.putExtra("reportErrorCode", PluginReporter.convertCheckError(0));
            intent.putExtra("reportErrorMsg", "");
            TvLog.i(TAG, "sendPluginUpdateSuccess  pluginName = " + pluginName);
            ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
        } catch (Exception e) {
            e.printStackTrace();
            TvLog.e(TAG, "sendPluginUpdateSuccess pluginName = " + pluginName + "Exception = " + e.getMessage());
        }
    }

    /**
     * 下载默认插件
     */
    public void startDownloadDefaultPlugin(final String pluginName, final String downloadLink) {
        // The status is set to downloading on the calling thread before the task is queued. A
        // second call then gets false from checkPluginNeedDownload, so only one download task runs
        // at a time.
        boolean isNeedDownload = checkPluginNeedDownload(pluginName);
        TvLog.i(TAG, "downloadDefaultPlugin pluginName = " + pluginName + "isNeedDownload = " + isNeedDownload);
        if (isNeedDownload) {
            updatePluginLoadStatus(pluginName, LoadStatus.downloading);
            PluginThreadExecutor.execute(() -> {
                TvLog.i(TAG, "start downloadDefaultPlugin : " + pluginName);
                downloadDefaultPlugin(pluginName, downloadLink);
            });
        }
    }

    /**
     * 主进程自己请求远程插件配置；
     * 子进程优先使用主进程保存的结果，否则等待主进程的通知
     */
    public void initRemotePluginList() {
        // The main process waits for the QUA and then requests. Other processes try the main
        // process's saved result first.
        if (mIsInMainProcess) {
            if (TextUtils.isEmpty(AppSettingProxy.getInstance().getQUA())) {
                scheduleTask(MESSAGE_WHAT_QUA_NOT_READY);
            } else {
                requestRemotePlugins();
            }
        } else {
            getRemotePluginsInSubProcess();
        }
        // Registered in every process. In the main process it also receives its own broadcast and
        // parses the MMKV record it just wrote.
        registerRemoteResponseReceiver();//注册接收广播，等待主进程的回应
    }

    public void requestRemotePlugins() {
        if (TextUtils.isEmpty(AppSettingProxy.getInstance().getQUA())) {
            return;
        }
        // getAndSet lets only the first caller through. The flag is set before the request
        // finishes, so callers that check it can see true while mRemotePlugins is still null.
        if (mIsRemoteRequested.getAndSet(true)) {
            return;
        }
        PluginWorkThreadUtils.postWorkRunnable(() -> {
            // Runs on the work thread and passes the live local map to the helper.
            String remoteJson = mUpgradeHelper.requestRemotePluginList(mLocalPlugins);
            // The MMKV record and the broadcast below are still sent even when this result is
            // discarded.
            if (mIsRemoteRequested.get()) {//这里防止重置后重新发起请求的结果有进入了
                mRemotePlugins = makeRemotePlugins(remoteJson);
            }
            // The record pairs the result with mMainPid so readers can reject stale data. Example:
            // a record saved with pid 1234 is ignored once the main process runs as 5678.
            if (mIsInMainProcess) {
                // A null response becomes "" so that both the record and the intent extra always
                // carry a string.
                remoteJson = remoteJson == null ? "" : remoteJson;
                JSONObject configObject = new JSONObject();
                try {
                    configObject.put("pid", mMainPid);
                    configObject.put("remote_json", remoteJson);
                } catch (JSONException e) {
                    TvLog.e(TAG, "save remoteJson Exception " + e.getMessage() + "remoteJson = " + remoteJson);
                }
                //在主进程保存最新数据，供子进程读取
                MmkvUtils.setString(MMKV_KEY_SYNC_REMOTE_PLUGIN, configObject.toString());
                //广播通知其他进程远程配置结果
                Intent intent = new Intent("remote_plugins_response");
                intent.setPackage(AppSettingProxy.getInstance().getPackageName());
                intent.putExtra("remote_json", remoteJson);
                ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
            }
        });
    }

    /**
     * 重置升级服务状态
     */
    public void resetUpgradeService() {
        // Drops every pending message and clears the flag, so the next requestRemotePlugins starts
        // a fresh request. Readers that already hold a reference to the old map see it emptied.
        mTaskHandler.removeCallbacksAndMessages(null);
        mIsRemoteRequested.set(false);
        if (mRemotePlugins != null) {
            mRemotePlugins.clear();
            mRemotePlugins = null;
        }
    }

    public void copyAndSaveUpdatePlugin(PluginItem plugin) {
        if (plugin == null || TextUtils.isEmpty(plugin.pluginName)) {
            return;
        }
        // An existing local item keeps its own fields and takes only latestInfo from the given
        // plugin. A new plugin is stored exactly as given. The object that ends up in the map is
        // the one persisted.
        final PluginItem localPlugin = mLocalPlugins.get(plugin.pluginName);
        if (localPlugin != null) {
            localPlugin.latestInfo = plugin.latestInfo;
        } else { //新插件，本地不存在，先存放本地
            mLocalPlugins.put(plugin.pluginName, plugin);
        }
        PluginPreferences.getInstance().setPluginInfo(localPlugin != null ? localPlugin : plugin);
    }

    /**
     * 将远程插件信息同步到本地，并从远程插件列表中移除
     */
    public void updateRemoteToLocal(PluginItem item) {
        if (item == null) {
            return;
        }
        String pluginName = item.pluginName;
        if (TextUtils.isEmpty(pluginName)) {
            return;
        }
        // An existing local item is changed in place and kept, so every holder of that object sees
        // the new latestInfo.
        PluginItem localItem = mLocalPlugins.get(pluginName);
        PluginItem defaultPlugin = mDefaultPlugins.get(pluginName);
        if (localItem != null) {//本地已经有插件，替换更新
            localItem.latestInfo = item.latestInfo;
            // The stamp with the current app version lets checkExpiredPlugins skip this item while
            // the app version stays the same.
            localItem.hostVersionCode = AppSettingProxy.getInstance().getAppVersionCode();
            if (localItem.type == 0 && defaultPlugin != null) {
                //本地配置没有类型时，使用默认配置的类型
                localItem.type = defaultPlugin.type;
            }
            item = localItem;
        } else {//本地没有插件，直接使用
            if (defaultPlugin != null) {
                item.defaultInfo = defaultPlugin.defaultInfo;
            }
            mLocalPlugins.put(pluginName, item);
        }
        // The merged item is persisted first and then removed from the remote map, so
        // startUpdatePluginList and getNewRemotePlugin no longer offer it.
        PluginPreferences.getInstance().setPluginInfo(item);

        //已同步到本地，从远程列表中移除
        ConcurrentHashMap<String, PluginItem> remotePlugins = mRemotePlugins;
        if (remotePlugins != null) {
            remotePlugins.remove(pluginName);
        }
    }

    /**
     * Decision by load status. downloading returns false. downloaded with no local item returns
     * false. downloaded with a non-empty default file path returns false, and also resets the
     * status to error when the MD5 is missing or differs, so the next call returns true. Every
     * other case returns true.
     */
    private boolean checkPluginNeedDownload(String pluginName) {
        LoadStatus status = getPluginLoadStatus(pluginName);
        if (status == LoadStatus.downloading) {
            return false;
        }
        if (status == LoadStatus.downloaded) {//检查下本地文件是否存在且完整
            PluginItem item = mLocalPlugins.get(pluginName);
            if (item == null) {
                TvLog.e(TAG, "startDownloadAPKPlugin item null");
                return false;
            }
            String localPath = item.getDefaultPluginFilePath();
            if (!TextUtils.isEmpty(localPath)) {
                String fileMD5 = MD5Util.md5ForFile(localPath);
                String originMD5 = item.getDefaultDownloadFileMd5();
                // equalsIgnoreCase lets upper- and lower-case hex digests match.
                if (fileMD5 == null || !fileMD5.equalsIgnoreCase(originMD5)) {
                    updatePluginLoadStatus(pluginName, LoadStatus.error);//重置状态
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Posts the result to the work thread, so notification and installation run there instead of
     * on the executor thread.
     */
    private void postPluginDownloadFinish(final String pluginName,
                                          final boolean downloadSuccess,
                                          final PluginChainReportHelper.ReportData reportData) {
        PluginWorkThreadUtils.postWorkRunnable(
                () -> onPluginDownloadFinish(pluginName, downloadSuccess, reportData)
        );
    }

    /**
     * 处理插件下载结果，发送对应的通知
     */
    private void onPluginDownloadFinish(final String pluginName,
                                        final boolean downloadSuccess,
                                        final PluginChainReportHelper.ReportData reportData) {
        // On success the steps run in order: downloaded status and notice, installation through
        // PluginLoader, then the update-success broadcast. On failure only the fail broadcast is
        // sent.
        if (downloadSuccess) {//下载成功
            sendPluginDownloadSuccess(pluginName);
            PluginLoader.installAvePlugin(pluginName, true);
            sendPluginUpdateSuccess(pluginName);
        } else {
            sendPluginDownloadFail(pluginName, reportData);
        }
    }

    /**
     * Runs on a PluginThreadExecutor thread. It prefers a newer remote version, then an already
     * valid update, then the default link.
     */
    private void downloadDefaultPlugin(final String pluginName, final String defaultApkLink) {
        PluginItem localPlugin = mLocalPlugins.get(pluginName);
        boolean success = false;
        PluginChainReportHelper.ReportData reportData = null;
        PluginItem updatePlugin = getNewRemotePlugin(pluginName, localPlugin);
        //1.不存在当前plugin缓存配置，2不存在最新版本plugin信息
        if (localPlugin == null && updatePlugin == null) {
            //获取经过保存的当前plugin配置信息,作为本地plugin信息
            localPlugin = PluginPreferences.getInstance().getCurrentPluginItem(pluginName);
            if (localPlugin == null) {//既不存在缓存,也不存在当前具体plugin信息
                TvLog.e(TAG, "downloadDefaultPlugin unknown plugin name " + pluginName);
                // Called directly rather than posted, so this failure is reported on the executor
                // thread.
                onPluginDownloadFinish(pluginName, false, null);
                return;
            }
        }
        // Runs before any download and frees disk space synchronously when this plugin's known
        // size does not fit.
        clearMyDiskCacheIfNeed(pluginName, true);//同步清理硬盘
        if (updatePlugin != null) {//下载最新版本
            // If the remote download fails, control falls through to the local and default paths
            // below.
            boolean result = mUpgradeHelper.downloadRemotePlugin(updatePlugin);
            if (result) {//同步修改本地
                updateRemoteToLocal(updatePlugin);
                postPluginDownloadFinish(pluginName, true, null);
                return;
            }
        }
        //已有有效的更新信息则直接成功，否则下载默认插件
        if (localPlugin != null && localPlugin.verifyUpdatePluginInfo()) {
            postPluginDownloadFinish(pluginName, true, null);
            return;
        } else if (localPlugin != null && !TextUtils.isEmpty(defaultApkLink)) {
            reportData = new PluginChainReportHelper.ReportData();
            success = mUpgradeHelper.downloadDefaultPlugin(localPlugin, defaultApkLink, reportData);
        }
        postPluginDownloadFinish(pluginName, success, reportData);
    }

    /**
     * Acts only for plugins listed in AVAILABLE_DOWNLOAD_SIZE_MAP. When the base directory cannot
     * hold that many bytes, the disk cache is cleared and sys is passed on to the proxy.
     */
    public void clearMyDiskCacheIfNeed(String pluginName, boolean sys) {
        String baseDir = mUpgradeHelper.getPluginBaseDir();
        if (PluginUtils.AVAILABLE_DOWNLOAD_SIZE_MAP.get(pluginName) != null) {
            Long downloadSize = PluginUtils.AVAILABLE_DOWNLOAD_SIZE_MAP.get(pluginName);
            // A second lookup could still return null if the map changed after the first one.
            if (downloadSize == null) {
                return;
            }
            if (!FileUtils.checkAvailableStorage(baseDir, downloadSize)) {
                TvLog.i(TAG, "clearMyDiskCacheIfNeed: pluginName=" + pluginName + ",sync=" + sys);
                AppToolsProxy.getInstance().clearDiskCache(sys);
            }
        }
    }

    private void startUpdatePluginList() {
        // Reads the volatile field once, so a concurrent reset cannot turn the reference null
        // partway through the loop.
        ConcurrentHashMap<String, PluginItem> remotePlugins = mRemotePlugins;
        if (remotePlugins == null || remotePlugins.isEmpty()) {
            return;
        }
        // Each plugin updates in parallel on the executor. Successful tasks remove their own entry
        // through updateRemoteToLocal, which the concurrent map's iterator tolerates.
        for (final PluginItem plugin : remotePlugins.values()) {
            if (plugin == null) {
                continue;
            }
            PluginThreadExecutor.execute(() -> {
                PluginItem localItem = mLocalPlugins.get(plugin.pluginName);
                // localItem is null for a plugin not yet known on this device, and the helper
                // receives it as null.
                final boolean result = mUpgradeHelper.updateRemotePlugin(plugin, localItem);
                if (result) {
                    PluginUpgradeManager.getInstance().updateRemoteToLocal(plugin);
                    //发送广播修改插件信息
                    sendPluginUpdateSuccess(plugin.pluginName);
                    onPluginUpdateFinish(plugin);
                    TvLog.i(TAG, "updateRemotePlugin succeed  plugin = " + plugin.pluginName);
                } else {
                    TvLog.i(TAG, "updateRemotePlugin failed  plugin = " + plugin.pluginName);
                }
            });
        }
    }

    /**
     * 处理插件更新完成时的事件
     *
     * @param plugin 插件信息
     */
    private void onPluginUpdateFinish(PluginItem plugin) {
        // The type comes from the update info, which can differ from getPluginType used when
        // clearing expired plugins.
        int type = plugin.getUpdatePluginType();
        final String pluginName = plugin.pluginName;
        // The version check runs only when this process has not loaded ultimatefix before, and not
        // for type 5.
        if (type != 5
                && TextUtils.equals(pluginName, "ultimatefix")
                && !PluginLoader.isLoadedBefore("ultimatefix")) {
            checkUltimateFixVersion();
        }
        //已安装的ave插件更新完成后，立即重新安装
        if (type == 6 && AveLoader.isPluginInstalled(pluginName)) {
            PluginWorkThreadUtils.postWorkRunnable(() -> PluginLoader.installAvePlugin(pluginName, false));
        }
    }

    /**
     * 记录加载的APP版本号
     *
     * @param pluginName 插件名称
     */
    public void recordLoadHostVersion(String pluginName) {
        // lastLoadHostVersion is what checkExpiredPlugins measures version distance from. Nothing
        // is recorded for unknown names.
        PluginItem item = getPluginItem(pluginName);
        if (item != null) {
            item.lastLoadHostVersion = AppSettingProxy.getInstance().getAppVersionCode();
            PluginPreferences.getInstance().applyPluginInfo(item);
        }
    }

    public void rollbackAppPlugin() {
        // Iterating the concurrent map's entry set stays valid while rollbackPluginItem removes or
        // replaces entries during the loop.
        Set<Map.Entry<String, PluginItem>> set = mLocalPlugins.entrySet();
        for (Map.Entry<String, PluginItem> entry : set) {
            PluginItem item = entry.getValue();
            if (item != null) {
                rollbackPluginItem(entry.getKey(), !item.isAveAppType());
            }
        }
    }

    /**
     * For APK-type plugins: without a default the entry is removed. When the version code or ABI
     * differs from the default, the default item replaces it. Otherwise only a set isNeedRollback
     * flag is cleared. Example: local version 120 against default 100 restores the default item.
     */
    public void rollbackPluginItem(String pluginName, boolean isApkType) {
        PluginItem item = mLocalPlugins.get(pluginName);
        if (item == null) {
            return;
        }
        if (isApkType) {
            PluginItem backupItem = mDefaultPlugins.get(pluginName);
            if (backupItem == null) {//默认配置中不存在，直接移除
                mLocalPlugins.remove(pluginName);
                PluginPreferences.getInstance().removePlugin(pluginName);
                return;
            }
            long plugginVersionCode = item.getCurrentVersion();
            long backVersionCode = backupItem.getCurrentVersion();
            String pluginAbi = item.getCurrentAbiType();
            String backAbi = backupItem.getCurrentAbiType();
            if (backVersionCode != plugginVersionCode || !TextUtils.equals(backAbi, pluginAbi)) {
                // The default object itself goes into the local map, so in-place edits made later
                // through the local map also change mDefaultPlugins.
                mLocalPlugins.put(pluginName, backupItem);
                PluginPreferences.getInstance().applyPluginInfo(backupItem);
            } else {
                if (item.isNeedRollback) {
                    item.isNeedRollback = false;
                    PluginPreferences.getInstance().applyPluginInfo(item);
                }
            }

        } else {
            //ave插件直接打上回滚标志
            item.isNeedRollback = true;
            PluginPreferences.getInstance().applyPluginInfo(item);
        }
    }

    /**
     * 根据Intent中的信息记录APK插件
     *
     * @param data 带有插件信息的Intent
     */
    public PluginItem recordAPKPluginItem(Intent data) {
        // An already recorded name returns the existing item unchanged. A new item needs the
        // activity, package and link extras, and the version defaults to 1.
        if (data == null) {
            return null;
        }
        String pluginName = data.getStringExtra("plugin_name");
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }
        PluginItem item = getPluginItem(pluginName);
        if (item != null) {
            return item;//已经记录过了
        }
        String activityClassName = data.getStringExtra("activity_name");
        String packageName = data.getStringExtra("package_name");
        String downloadLink = data.getStringExtra("download_link");
        int versionCode = data.getIntExtra("version_code", 1);
        if (!TextUtils.isEmpty(activityClassName) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(downloadLink)) {
            item = new PluginItem();
            item.pluginName = pluginName;
            item.defaultFileName = pluginName + ".apk";
            item.defaultInfo = new PluginInfo();
            item.defaultInfo.packageName = packageName;
            item.defaultInfo.link = downloadLink;
            item.defaultInfo.versionCode = versionCode;
            // The new item is persisted through PluginPreferences only. mLocalPlugins is not
            // changed here.
            PluginPreferences.getInstance().setPluginInfo(item);
            return item;
        }
        return null;
    }

    /**
     * 与本地插件信息比较，获取有更新的远程插件信息
     *
     * @param pluginName 插件名称
     * @param localItem  本地已经有的信息
     * @return null表示没有更新或无更新的内容
     */
    private PluginItem getNewRemotePlugin(String pluginName, PluginItem localItem) {
        // Returns a remote item only when the helper reports that it is newer than localItem.
        // Either item may be null when passed to the helper.
        ConcurrentHashMap<String, PluginItem> remotePlugins = mRemotePlugins;
        if (remotePlugins == null) {
            return null;
        }
        PluginItem remoteItem = remotePlugins.get(pluginName);
        return mUpgradeHelper.hasNewRemotePluginInfo(remoteItem, localItem) ? remoteItem : null;
    }

    /**
     * If the main process is running and its record matches, that record is used. If no record
     * matches, this process waits for the broadcast and falls back to its own request after 10 s.
     * If no main process is found, it requests at once, after the QUA is ready.
     */
    private void getRemotePluginsInSubProcess() {
        int mainPid = TvProcessUtils.getProcessId(ApplicationConfig.getAppContext(),ProcessUtils.getMainProcessName());
        if (mainPid > 0) {//尝试获取已经保存的结果
            String remoteJson = findRemotePlugins(mainPid);
            if (remoteJson != null) {
                mIsRemoteRequested.set(true);
                mRemotePlugins = makeRemotePlugins(remoteJson);
            } else {
                // The receiver is registered before the fallback is scheduled. If a broadcast
                // arrives first, it sets mIsRemoteRequested, and the later message then finds
                // requestRemotePlugins already done.
                registerRemoteResponseReceiver();//注册广播后再延时
                // An earlier QUA wait that is already pending is left as it is, rather than being
                // pushed back to 10 s.
                if (!mTaskHandler.hasMessages(MESSAGE_WHAT_QUA_NOT_READY)) {
                    scheduleTaskDelayed(MESSAGE_WHAT_QUA_NOT_READY, 10000);
                }
            }
        } else {//主进程没启动，没有结果
            scheduleTask(MESSAGE_WHAT_QUA_NOT_READY);
        }
    }

    /**
     * 从MMKV的同步数据获取数据;
     * 只有pid与当前主进程一致的数据才有效
     */
    private String findRemotePlugins(int mainPid) {
        // Returns null for pid 0, unreadable JSON or a different pid. A matching record without
        // remote_json gives "". A record missing its pid reads as 0, which never matches because
        // pid 0 has already returned.
        if (mainPid == 0) {
            return null;
        }
        String json = MmkvUtils.getString(MMKV_KEY_SYNC_REMOTE_PLUGIN, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                final int targetPid = object.optInt("pid");
                if (targetPid == mainPid) {//找到了对应的数据
                    return object.optString("remote_json", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ConcurrentHashMap<String, PluginItem> makeRemotePlugins(String remoteJson) {
        // The parsed map is returned as is when either side is empty.
        ConcurrentHashMap<String, PluginItem> remotePlugins = PluginParser.parseRemotePluginList(remoteJson);
        if (mLocalPlugins.isEmpty() || remotePlugins.isEmpty()) {//没有本地插件或远程插件
            return remotePlugins;
        }
        Iterator<Map.Entry<String, PluginItem>> iterator = remotePlugins.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PluginItem> entry = iterator.next();
            String key = entry.getKey();
            PluginItem newItem = entry.getValue();
            PluginItem localItem = mLocalPlugins.get(key);
            if (localItem == null) {
                continue;//本地没有，应该放行
            }
            // Remote entries for which the local item's compareRemotePluginInfo returns true are
            // dropped. Entries with no local item are kept.
            if (localItem.compareRemotePluginInfo(newItem)) {
                iterator.remove();
            }
        }
        return remotePlugins;
    }

    public void registerPluginUpdateReceiver() {
        if (mPluginUpdateReceiver == null) {
            mPluginUpdateReceiver = new PluginUpdateReceiver();
            IntentFilter filter = new IntentFilter("plugin_update_success");
            // Registered on the Application object, so the registration is not tied to any
            // Activity.
            ContextOptimizer.registerReceiver(ApplicationConfig.getApplication(), mPluginUpdateReceiver, filter);
        }
    }

    /**
     * 注册广播用于接收主进程的广播，得到远程的配置
     */
    private void registerRemoteResponseReceiver() {
        if (mRemoteResponseReceiver == null) {
            mRemoteResponseReceiver = new RemotePluginsResponseReceiver();
            IntentFilter filter = new IntentFilter("remote_plugins_response");
            ContextOptimizer.registerReceiver(ApplicationConfig.getApplication(), mRemoteResponseReceiver, filter);
        }
    }

    /**
     * 清理过期的插件
     */
    public void checkExpiredPlugins() {
        // The unclear list is checked first, so a name on both lists is kept. A name on the force
        // list is cleared regardless of version. Others are cleared only when their host version
        // differs, they have been loaded before, and the version distance is over 700.
        final int appVersionCode = AppSettingProxy.getInstance().getAppVersionCode();
        String[] unclearPlugins = PluginUtils.getUnclearPlugins();
        String[] forceClearPlugins = PluginUtils.getForceClearPlugins();
        for (PluginItem item : mLocalPlugins.values()) {
            if (item == null) {
                continue;
            }
            //不清理的插件
            if (PluginUtils.isContainPlugin(item.pluginName, unclearPlugins)) {
                continue;
            }
            //强制删除的一律删除
            if (!PluginUtils.isContainPlugin(item.pluginName, forceClearPlugins)) {
                if (item.hostVersionCode == appVersionCode) {//一致版本
                    continue;//不删除
                }

                if (item.lastLoadHostVersion <= 0) {//还未加载过，先暂时保存
                    continue;//不删除
                }

                // Example: app version 5000 and last load 4200 give an offset of 800, which is
                // above 700, so the plugin is cleared. A last load of 4500 gives 500, so it is
                // kept.
                final int offset = Math.abs(appVersionCode - item.lastLoadHostVersion);
                if (offset <= 700) {//差异版本号不够多的插件
                    continue;
                }
            }
            clearExpiredPlugin(item);
        }
    }

    private void clearExpiredPlugin(PluginItem item) {
        // Type 6 plugins that AveLoader reports as installed are deleted through
        // PluginLauncherManager. Type 3 plugins with update info are reset by the helper. Others
        // are left untouched.
        int updateType = item.getPluginType();
        if (updateType == 6 && AveLoader.isPluginInstalled(item.pluginName)) {
            PluginLauncherManager.getInstance().deleteAvePlugin(item.pluginName);
        } else if (updateType == 3 && item.hasUpdateInfo()) {
            mUpgradeHelper.resetPlugin(item);
        }
    }

    /**
     * 将本地插件重置为默认插件配置
     */
    public void resetDefaultPluginItem(String pluginName) {
        // Nothing changes unless both a local and a default entry exist. Afterwards both maps hold
        // the same default object.
        if (mLocalPlugins.get(pluginName) == null) {
            return;//本地没有，无法使用
        }
        PluginItem defaultPlugin = mDefaultPlugins.get(pluginName);
        if (defaultPlugin == null) {//默认不存在，则不使用
            return;
        }
        mLocalPlugins.put(pluginName, defaultPlugin);
        PluginPreferences.getInstance().setPluginInfo(defaultPlugin);
    }

    public void updateLocalPlugin(String pluginName) {
        // Reloads the item saved in PluginPreferences. It skips a null item, and an item equal to
        // the current one, so nothing is rewritten needlessly.
        PluginItem newPluginItem = PluginPreferences.getInstance().getCurrentPluginItem(pluginName);
        PluginItem localPluginItem = getPluginItem(pluginName);
        if (newPluginItem == null || newPluginItem.equals(localPluginItem)) {
            return;
        }
        PluginItem defaultPluginItem = getDefaultPluginItem(pluginName);
        // Default info is backfilled before the reloaded item replaces the local entry.
        newPluginItem.checkAndUpdateDefaultInfo(defaultPluginItem);
        mLocalPlugins.put(pluginName, newPluginItem);
    }

    public void updatePluginList() {
        // Starts the remote request and checks again one second later, until the request is marked
        // and a map is present.
        if (!mIsRemoteRequested.get()) {//还没发起请求，没有任何数据可以使用
            initRemotePluginList();
            scheduleTaskDelayed(MESSAGE_WHAT_UPDATE_PLUGIN_LIST, 1000);
            return;
        }

        // Also reached when a request is marked but still in flight, or after a reset nulled the
        // map.
        if (mRemotePlugins == null) {//接口异常或解析异常
            scheduleTaskDelayed(MESSAGE_WHAT_UPDATE_PLUGIN_LIST, 1000);
            return;
        }
        startUpdatePluginList();
    }

    public void restoreDefaultPluginInfo(PluginItem item) {
        // Only PluginPreferences is rewritten. mLocalPlugins keeps the passed item. Example: item
        // default version 3 against bundled default 5 saves the bundled default.
        if (item.defaultInfo == null) {
            return;
        }
        final PluginItem defaultPlugin = mDefaultPlugins.get(item.pluginName);
        if (defaultPlugin != null
                && (item.defaultInfo.versionCode != defaultPlugin.defaultInfo.versionCode)) {
            //重置新的信息到SP文件
            PluginPreferences.getInstance().setPluginInfo(defaultPlugin);
        }
    }

    private void checkUltimateFixVersion() {
        // The dex is loaded on the calling thread, then the version is read on the main thread.
        // Catching Throwable also covers class loading errors.
        PluginLoader.loadDexPlugin("ultimatefix");
        ThreadPoolUtils.postRunnableOnMainThread(() -> {
            String ultimmateFixVersion = null;
            try {
                ultimmateFixVersion = UltimateFix.getVersion();
            } catch (Throwable e) {
                TvLog.e(TAG, "UltimateFix.getVersion error = " + e.getMessage());
            }
            TvLog.i(TAG, "checkUltimateFixVersion = " + ultimmateFixVersion);
        });
    }

    private final class PluginUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "plugin_update_success")) {
                String pluginName = intent.getStringExtra("pluginName");
                if (TextUtils.isEmpty(pluginName)) {
                    return;
                }
                // In the process that made the update, updateRemoteToLocal has already merged the
                // item, so only other processes reload it from preferences.
                String currProcess = ProcessUtils.getProcessName();
                String processName = intent.getStringExtra("processName");
                if (!TextUtils.equals(currProcess, processName)) {
                    //其他进程更新的插件，同步本地数据
                    updateLocalPlugin(pluginName);
                }
                //记录插件已更新
                PluginLoader.recordPluginUpdated(pluginName);
                //未加载的动态库插件，预加载so
                if (!PluginLoader.isLoadPlugin(pluginName) && PluginUtils.isDynamicLibPlugin(pluginName)) {
                    PluginLoader.loadLibrary(pluginName);
                }
            }
        }
    }

    private final class RemotePluginsResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "remote_plugins_response")) {
                //以主进程保存在MMKV中的数据为准
                int mainPid = TvProcessUtils.getProcessId(ApplicationConfig.getAppContext(), ProcessUtils.getMainProcessName());
                String json = findRemotePlugins(mainPid);
                if (json == null) {
                    return;
                }
                // The flag is set before parsing, so a pending QUA-wait message finds the request
                // already done and makes no request of its own.
                mIsRemoteRequested.set(true);
                mRemotePlugins = makeRemotePlugins(json);
            }
        }
    }
}
