/*
 * Startup for a push-handling process. After the shared base steps, it runs ApplicationInit on
 * attach. In onCreate it queues a fixed list of init tasks on InitTaskScheduler, each tagged SYNC
 * or ASYNC and with the step APP_HOLD or APP_CREATE. The tasks are added in a set order that ends
 * with the push message task. It then touches the network service and binds upgrade, but only
 * while the main process is alive. Memory trimming clears pages only at the critical level and in
 * the main process; low-memory and terminate do nothing.
 */
package com.lanvenex.video.applicationagent;

import android.content.ComponentCallbacks2;
import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.applicationagent.util.ApplicationInit;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.start.task.TaskCommon;
import com.tencent.qqlivetv.start.task.TaskCrashRelated;
import com.tencent.qqlivetv.start.task.TaskDataBase;
import com.tencent.qqlivetv.start.task.TaskDtReport;
import com.tencent.qqlivetv.start.task.TaskFrameFactoryRegister;
import com.tencent.qqlivetv.start.task.TaskFrameMangr;
import com.tencent.qqlivetv.start.task.TaskInitHttpDns;
import com.tencent.qqlivetv.start.task.TaskInitNetWork;
import com.tencent.qqlivetv.start.task.TaskLog;
import com.tencent.qqlivetv.start.task.TaskNodeBindInit;
import com.tencent.qqlivetv.start.task.TaskPushMsg;
import com.tencent.qqlivetv.start.task.TaskUpgradeStart;
import com.tencent.qqlivetv.start.task.TaskVideoComm;
import com.tencent.qqlivetv.start.taskvirtual.TaskGlobalConfig;
import com.tencent.qqlivetv.start.taskvirtual.TaskInitPreferrenceData;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;

import launch.InitTaskScheduler;

/**
 * 推送应用
 */
public class PushApplicationAgent extends BaseApplicationAgent {

    @Override
    public void onBaseContextAttached(Context base) {
        // super runs first, so the base attach steps are complete before ApplicationInit.
        super.onBaseContextAttached(base);
        ApplicationInit.init(base);
    }

    @Override
    public void onCreate() {
        // The base onCreate may already have run TaskInitNetWork and TaskNodeBindInit directly;
        // both are queued again below for the scheduler.
        super.onCreate();
        // The APP_HOLD tasks carry a different step tag from the APP_CREATE ones further down;
        // InitTaskScheduler decides when each step runs.
        InitTaskScheduler.getInstance().addTask(new TaskInitNetWork(TaskType.SYNC, InitStep.APP_HOLD));
        InitTaskScheduler.getInstance().addTask(new TaskNodeBindInit(TaskType.SYNC, InitStep.APP_HOLD));
        // 升级初始化
        InitTaskScheduler.getInstance().addTask(new TaskUpgradeStart(TaskType.SYNC, InitStep.APP_HOLD));
        // 框架管理器
        InitTaskScheduler.getInstance().addTask(new TaskFrameMangr(TaskType.SYNC, InitStep.APP_HOLD));
        InitTaskScheduler.getInstance().addTask(new TaskFrameFactoryRegister(TaskType.SYNC, InitStep.APP_HOLD));
        // 首选项
        InitTaskScheduler.getInstance().addTask(new TaskInitPreferrenceData(TaskType.SYNC, InitStep.APP_CREATE));
        // 日志处理
        InitTaskScheduler.getInstance().addTask(new TaskLog(TaskType.SYNC, InitStep.APP_CREATE));
        // 上报初始化
        InitTaskScheduler.getInstance().addTask(new TaskDtReport(TaskType.SYNC, InitStep.APP_CREATE));
        InitTaskScheduler.getInstance().addTask(new TaskDataBase(TaskType.SYNC, InitStep.APP_CREATE));
        InitTaskScheduler.getInstance().addTask(new TaskVideoComm(TaskType.SYNC, InitStep.APP_CREATE));
        InitTaskScheduler.getInstance().addTask(new TaskGlobalConfig(TaskType.SYNC, InitStep.APP_CREATE));

        // TaskCommon and TaskCrashRelated are the only ASYNC entries in this list; every other
        // task is SYNC.
        InitTaskScheduler.getInstance().addTask(new TaskCommon(TaskType.ASYNC, InitStep.APP_CREATE));
        InitTaskScheduler.getInstance().addTask(new TaskInitHttpDns(TaskType.SYNC, InitStep.APP_CREATE));
        // The extra 2000 argument is given only to this task.
        InitTaskScheduler.getInstance().addTask(new TaskCrashRelated(TaskType.ASYNC, InitStep.APP_CREATE, 2000));
        // 推送初始化
        InitTaskScheduler.getInstance().addTask(new TaskPushMsg(TaskType.SYNC, InitStep.APP_CREATE));

        // Runs after every task has been queued, outside the scheduler.
        InterfaceTools.netWorkService();
        // 主进程存活时绑定升级
        if (ProcessUtils.checkMainProcessAlive()) {
            // Binding is skipped when the main process is not running, and nothing here retries it
            // later.
            UpgradePerformer.getInstance().bindUpgrade();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // 内存严重不足时，仅在主进程清理页面
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL && ProcessUtils.isInMainProcess()) {
            // Reached for TRIM_MEMORY_RUNNING_CRITICAL (15) and higher levels, such as
            // TRIM_MEMORY_UI_HIDDEN (20) or TRIM_MEMORY_COMPLETE (80), but not for RUNNING_LOW
            // (10), and only when ProcessUtils reports the main process.
            TVCommonLog.i("PushApplicationAgent", "onTrimMemory clear page");
            FrameManager.getInstance().onStrictTrimMemory();
        }
    }

    /**
     * Low-memory callbacks are ignored; only onTrimMemory reacts to memory pressure.
     */
    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTerminate() {
    }
}
