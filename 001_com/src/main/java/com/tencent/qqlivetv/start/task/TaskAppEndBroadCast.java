/*
 * Startup task whose execute sends the app-start broadcast for the application object. getTaskName
 * reports "TaskAppEndBroadCast" as the task's name.
 */
package com.tencent.qqlivetv.start.task;

import com.lanvenex.video.applicationagent.util.ApplicationInit;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.bootstrap.InitTask;

public class TaskAppEndBroadCast extends InitTask {

    public TaskAppEndBroadCast(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }


    @Override
    public void execute() {
        // Uses the application object from ApplicationConfig, so it must already be set when this
        // task runs.
        ApplicationInit.sendAppStartBroadcast(ApplicationConfig.getApplication());
    }

    @Override
    public String getTaskName() {
        return "TaskAppEndBroadCast";
    }
}
