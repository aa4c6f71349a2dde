/*
 * Application agent for the projection process. A native library is loaded once, when the class is
 * initialized. Attaching the base context passes it on to ApplicationInit. Creation queues a fixed
 * list of startup tasks on the shared TaskScheduler, all for the APP_CREATE step, some to run
 * synchronously and some asynchronously. The memory and terminate callbacks do nothing.
 */
package com.lanvenex.video.applicationagent;

import android.content.Context;

import com.lanvenex.video.applicationagent.util.ApplicationInit;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.launchtask.scheduler.TaskScheduler;
import com.tencent.qqlivetv.start.LaunchTask;
import com.tencent.qqlivetv.start.task.TaskCommon;
import com.tencent.qqlivetv.start.task.TaskCrashRelated;
import com.tencent.qqlivetv.start.task.TaskDataBase;
import com.tencent.qqlivetv.start.task.TaskSafeHook;
import com.tencent.qqlivetv.start.task.TaskLog;
import com.tencent.qqlivetv.start.task.TaskProjectionCallback;
import com.tencent.qqlivetv.start.task.TaskVideoComm;
import com.tencent.qqlivetv.start.task.TaskVoiceAgent;
import com.tencent.qqlivetv.start.taskvirtual.TaskGlobalConfig;
import com.tencent.qqlivetv.start.taskvirtual.TaskInitPreferrenceData;

public class ProjectionApplicationAgent extends BaseApplicationAgent {
    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onLowMemory() {

    }

    static {
        // This runs once, at class initialization, so the library is loaded before any agent
        // method runs. If the library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and class initialization fails.
        System.loadLibrary("DES");
    }

    @Override
    public void onCreate() {
        // Tasks are added in this order to one singleton scheduler. SYNC or ASYNC chooses how each
        // task runs, and the two tasks given 2 * 1000L receive that extra value in their
        // constructors.
        TaskScheduler.getInstance().addTask(new TaskInitPreferrenceData(TaskType.SYNC, InitStep.APP_CREATE));
        TaskScheduler.getInstance().addTask(new TaskLog(TaskType.SYNC, InitStep.APP_CREATE));

        TaskScheduler.getInstance().addTask(new TaskDataBase(TaskType.SYNC, InitStep.APP_CREATE));
        TaskScheduler.getInstance().addTask(new TaskVideoComm(TaskType.SYNC, InitStep.APP_CREATE));

        TaskScheduler.getInstance().addTask(new TaskGlobalConfig(TaskType.SYNC, InitStep.APP_CREATE));
        TaskScheduler.getInstance().addTask(new TaskSafeHook(TaskType.ASYNC, InitStep.APP_CREATE, 2 * 1000L));

        TaskScheduler.getInstance().addTask(new TaskCommon(TaskType.ASYNC, InitStep.APP_CREATE));

        //获取 net work service 实例
        InterfaceTools.netWorkService();
        TaskScheduler.getInstance().addTask(new TaskProjectionCallback(TaskType.SYNC, InitStep.APP_CREATE));
        TaskScheduler.getInstance().addTask(new TaskCrashRelated(TaskType.ASYNC, InitStep.APP_CREATE, 2 * 1000L));
        TaskScheduler.getInstance().addTask(new LaunchTask(new TaskVoiceAgent(), TaskType.ASYNC, InitStep.APP_CREATE));
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // ApplicationInit.init receives the base context only after the superclass has handled it.
        ApplicationInit.init(base);
    }
}
