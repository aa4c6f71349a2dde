/*
 * Application agent that queues startup tasks on the shared TaskScheduler after the base agent's
 * onCreate, and runs ApplicationInit as soon as the base context is attached. Auto-size and frame
 * tasks are synchronous for the APP_HOLD step. The external-process task is wrapped in a StartTask
 * and runs synchronously at APP_CREATE. The crash-related task runs asynchronously at APP_CREATE.
 * The memory and terminate callbacks do nothing here.
 */
package com.lanvenex.video.applicationagent;

import android.content.Context;

import com.lanvenex.video.applicationagent.util.ApplicationInit;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.launchtask.scheduler.TaskScheduler;
import com.tencent.qqlivetv.start.StartTask;
import com.tencent.qqlivetv.start.task.TaskAutoSize;
import com.tencent.qqlivetv.start.task.TaskCrashRelated;
import com.tencent.qqlivetv.start.task.TaskExternalProcess;
import com.tencent.qqlivetv.start.task.TaskFrameMangr;

public class KtvApplicationAgent extends BaseApplicationAgent {

    @Override
    public  void onCreate() {
        super.onCreate();
        TaskScheduler.getInstance().addTask(new TaskAutoSize(TaskType.SYNC, InitStep.APP_HOLD));
        TaskScheduler.getInstance().addTask(new TaskFrameMangr(TaskType.SYNC, InitStep.APP_HOLD));
        TaskScheduler.getInstance().addTask(new StartTask(new TaskExternalProcess(), TaskType.SYNC, InitStep.APP_CREATE));
        TaskScheduler.getInstance().addTask(new TaskCrashRelated(TaskType.ASYNC, InitStep.APP_CREATE));
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Runs after the superclass has attached the context, so init works with a context the
        // base agent already holds.
        ApplicationInit.init(base);
    }
}
