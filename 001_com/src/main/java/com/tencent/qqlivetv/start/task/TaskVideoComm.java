/*
 * Runs the common startup task. It sets the app context for the stat and local storage helpers,
 * installs an asset getter for plugins and registers activity lifecycle callbacks. It schedules
 * receiver manager init after 5 s and, when running as a plugin, a main plugin report after 10 s.
 * The lifecycle callbacks and mainHandler share TRACK_FOR_PULL_MSG: each resume drops any pending
 * message and posts a new one 500 ms later, so only the last activity resumed in that window gets
 * a page id.
 */
package com.tencent.qqlivetv.start.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.bootstrap.InitTask;
import app.launcher.LauncherBridge;
import receiver.ReceiverManager;
import app.ui.UiScheduler;
import app.util.LocalStorageHelper;

import com.lanvenex.msg.lib.view.PushMsgActivity;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.TvBaseBackActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.launch.MainPluginCache;
import com.lanvenex.video.shell.util.AppSettingUtils;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.dynamicload.core.DLProxyFragmentActivity;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.plugincenter.utils.PluginUtils;
import com.tencent.tads.reward.RewardCenterActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskVideoComm extends InitTask {
    // 页面切换的监听的handler
    private static final int TRACK_FOR_PULL_MSG = 0x10;
    /**
     * Handling this message turns on the UI scheduler's async mode.
     */
    private static final int DELAYED_ASYNC_OPEN = 0x20;

    /**
     * Set after reportMainPluginInfo has run once, so later calls do nothing while it stays true.
     */
    public static boolean pluginInfoReported = false;
    /**
     * Bound to the main looper, so page ids are always set on the main thread; returning false
     * lets Handler.handleMessage run too, which does nothing for a plain Handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TRACK_FOR_PULL_MSG:
                    final Object object = msg.obj;
                    // Page ids are skipped for non-activities, back activities, push message
                    // activities, the launcher activity, icagent UI activities and the reward
                    // center.
                    if (!(object instanceof Activity)) {
                        break;
                    }
                    final Activity activity = (Activity) object;
                    if (activity instanceof TvBaseBackActivity || activity instanceof PushMsgActivity) {
                        break;
                    }
                    if (LauncherBridge.getProxy().isLauncherActivity(activity)) {
                        break;
                    }
                    if (isIcAgentActivity(activity.getClass().getName())) {
                        break;
                    }
                    if (activity instanceof RewardCenterActivity) {
                        break;
                    }
                    TVCommonLog.i("TaskVideoComm", "setPageId activity: " + activity);
                    // Dynamic-load proxy activities report the page id they provide; others use
                    // their simple class name.
                    if (activity instanceof DLProxyFragmentActivity) {
                        DatongReportHelper.setPageIdOnMain(activity, String.valueOf(((DLProxyFragmentActivity)activity).getDTPageId()));
                    } else {
                        String pageName = activity.getClass().getSimpleName();
                        // A TvEvvivoActivity gets no page id from its class name.
                        if (!TextUtils.equals(pageName, "TvEvvivoActivity")) {
                            DatongReportHelper.setPageIdOnMain(activity, pageName);
                        }
                    }
                    break;
                case DELAYED_ASYNC_OPEN:
                    UiScheduler.setAsyncEnabled(true);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            onPageCreated(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            final Message msg = Message.obtain();
            msg.what = TRACK_FOR_PULL_MSG;
            msg.obj = activity;
            mainHandler.removeMessages(TRACK_FOR_PULL_MSG);
            mainHandler.sendMessageDelayed(msg, 500);
            onPageResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Every activity destroy clears the whole network image cache, not just that
            // activity's images.
            InterfaceTools.netWorkService().clearImageCache();
        }
    };

    public TaskVideoComm(TaskType type, InitStep taskStep) {
        super(type, taskStep);
    }

    public TaskVideoComm(TaskType type, InitStep taskStep, long delayTimeMs) {
        super(type, taskStep, delayTimeMs);
    }

    @Override
    public String getTaskName() {
        return "TaskVideoComm";
    }

    @Override
    public void execute() {
        PluginUpgradeManager.getInstance().initRemotePluginList();
        // The context is cast to Application further down to register lifecycle callbacks, so it
        // must be the Application instance.
        Context context = ApplicationConfig.getAppContext();
        StatUtil.setApplicationContext(context);
        LocalStorageHelper.setContext(context);
        PluginUtils.setAssetListGetter(new CustomAssetListGetter());

        // In processes other than the main one, the stat helper is told here that app init has
        // finished.
        if (!ProcessUtils.isInMainProcess()) {
            StatHelper.setAppInitFinished();
        }

        ((Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Receiver manager init runs on the thread pool 5000 ms later rather than inside this
        // task.
        ThreadPoolUtils.excuteWithDelay(TaskVideoComm::initStatCollector, 5 * 1000, TimeUnit.MILLISECONDS);
        schedulePluginCheck();
    }

    private static void initStatCollector() {
        ReceiverManager.getInstance().init(ApplicationConfig.getApplication());
    }

    private void schedulePluginCheck() {
        if (AppEnvironment.isRunningPluginType()) {
            ThreadPoolUtils.postDelayRunnableOnMainThread(TaskVideoComm::reportMainPluginInfo, 10 * 1000);
        }
    }

    /**
     * Lowers the cached error count by one before saving, e.g. 2 becomes 1, and never goes below
     * zero. A null cache saves nothing but still marks the report as done.
     */
    public static void reportMainPluginInfo() {
        if (!pluginInfoReported && AppEnvironment.isRunningPluginType()) {
            MainPluginCache cacheInfo = MainPluginCache.getMainModuleCacheInfo();
            if (cacheInfo != null && cacheInfo.errorCount > 0) {
                cacheInfo.errorCount--;
            }
            saveMainPluginInfo(cacheInfo);

            pluginInfoReported = true;
        }
    }

    /**
     * Stores the cache fields as JSON under short keys in the host settings. If a JSONException is
     * thrown, it is printed and the fields already added are still saved.
     */
    private static void saveMainPluginInfo(MainPluginCache info) {
        if (info == null) return;
        JSONObject json = new JSONObject();
        try {
            json.put("available", info.available);
            json.put("vc", info.versionCode);
            json.put("vn", info.versionName);
            json.put("api", info.apiVersion);
            json.put("file_path", info.filePath);
            json.put("file_md5", info.fileMd5);
            json.put("file_channel", info.channelId);
            json.put("error_count", info.errorCount);
            json.put("success_count", info.successCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppSettingUtils.getHostSetting().putString("main_module_plugin_info", json.toString());
    }

    /**
     * Called on each activity create and resume; empty here and public and non-final, so
     * subclasses may override them.
     */
    public void onPageCreated(Activity activity) {
    }

    public void onPageResumed(Activity activity) {

    }

    /**
     * Matches by substring on the fully qualified class name, so any name containing that package
     * path matches; a null name never matches.
     */
    public boolean isIcAgentActivity(String activityName) {
        return activityName != null && activityName.contains("com.lanvenex.icagent.ui");
    }

    /**
     * Routes both plugin asset queries to FileUtils.
     */
    public static final class CustomAssetListGetter implements PluginUtils.AssetListGetter {
        @Override
        public String[] getAssetList(Context context, String path) {
            return FileUtils.dirList(context, path);
        }

        @Override
        public boolean isAssetFileExists(Context context, String path) {
            return FileUtils.isAssetFileExists(context, path);
        }
    }
}
