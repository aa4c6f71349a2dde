/*
 * Runs start-up for a lighter web-view build. Attach only does the shared ApplicationInit setup,
 * without the version and ABI checks. onCreate queues a fixed set of init tasks with
 * InitTaskScheduler and, when running as launcher, prepares WebView. Memory handling is limited to
 * clearing pages on high trim levels; the low-memory and terminate callbacks do nothing.
 */
package com.lanvenex.video.applicationagent;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.applicationagent.util.ApplicationInit;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.compat.AndroidPCompat;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.plugincenter.proxy.PluginHelper;
import com.tencent.qqlivetv.start.task.TaskAutoSize;
import com.tencent.qqlivetv.start.task.TaskCommon;
import com.tencent.qqlivetv.start.task.TaskCrashRelated;
import com.tencent.qqlivetv.start.task.TaskDtReport;
import com.tencent.qqlivetv.start.task.TaskFrameFactoryRegister;
import com.tencent.qqlivetv.start.task.TaskFrameMangr;
import com.tencent.qqlivetv.start.task.TaskInitNetWork;
import com.tencent.qqlivetv.start.task.TaskLoadDex;
import com.tencent.qqlivetv.start.task.TaskLog;
import com.tencent.qqlivetv.start.task.TaskNodeBindInit;
import com.tencent.qqlivetv.start.task.TaskVideoComm;
import com.tencent.qqlivetv.start.taskvirtual.TaskGlobalConfig;
import com.tencent.qqlivetv.start.taskvirtual.TaskInitPreferrenceData;

import launch.InitTaskScheduler;

public class WebVApplicationAgent extends BaseApplicationAgent {
    @Override
    public void onBaseContextAttached(Context context) {
        super.onBaseContextAttached(context);
        ApplicationInit.init(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Network and node-binding tasks are tied to APP_HOLD rather than APP_CREATE, as is the
        // frame-factory registration further down.
        InitTaskScheduler.getInstance().addTask(new TaskInitNetWork(TaskType.SYNC, InitStep.APP_HOLD));
        InitTaskScheduler.getInstance().addTask(new TaskNodeBindInit(TaskType.SYNC, InitStep.APP_HOLD));

        // The remaining synchronous tasks share the APP_CREATE step and are queued in the order
        // written; the last two are queued as asynchronous.
        final InitStep step = InitStep.APP_CREATE;
        InitTaskScheduler.getInstance().addTask(new TaskInitPreferrenceData(TaskType.SYNC, step));
        InitTaskScheduler.getInstance().addTask(new TaskLog(TaskType.SYNC, step));
        InitTaskScheduler.getInstance().addTask(new TaskLoadDex(TaskType.SYNC, step));
        InitTaskScheduler.getInstance().addTask(new TaskDtReport(TaskType.SYNC, step));
        InitTaskScheduler.getInstance().addTask(new TaskAutoSize(TaskType.SYNC, step));
        InitTaskScheduler.getInstance().addTask(new TaskVideoComm(TaskType.SYNC, step));
        InitTaskScheduler.getInstance().addTask(new TaskGlobalConfig(TaskType.SYNC, step));
        InitTaskScheduler.getInstance().addTask(new TaskFrameMangr(TaskType.SYNC, step));
        InitTaskScheduler.getInstance().addTask(new TaskFrameFactoryRegister(TaskType.SYNC, InitStep.APP_HOLD));
        InitTaskScheduler.getInstance().addTask(new TaskCommon(TaskType.ASYNC, step));
        InitTaskScheduler.getInstance().addTask(new TaskCrashRelated(TaskType.ASYNC, step, 2000L));
        // WebView preparation happens only in launcher mode, and the data-directory suffix is set
        // only on Android 9 (API 28) and later.
        if (TvBaseHelper.isLauncher()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                AndroidPCompat.setWebViewDataDirectorySuffix();
            }
            PluginHelper.hookWebView();
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onTrimMemory(int level) {
        // Only levels from RUNNING_CRITICAL (15) upward in the main process clear pages; level 10,
        // or any level in another process, does nothing.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL && ProcessUtils.isInMainProcess()) {
            TVCommonLog.i("WebVApplicationAgent", "onTrimMemory clear page");
            FrameManager.getInstance().onStrictTrimMemory();
        }
    }
}
