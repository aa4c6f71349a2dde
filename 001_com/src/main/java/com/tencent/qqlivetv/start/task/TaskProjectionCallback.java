/*
 * Startup task that logs at error level and then starts the projection interaction component.
 */
package com.tencent.qqlivetv.start.task;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.projection.ProjectionHelper;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.bootstrap.InitTask;

/**
 * 投屏回调任务
 */
public class TaskProjectionCallback extends InitTask {
    public TaskProjectionCallback(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    public TaskProjectionCallback(TaskType taskType, InitStep initStep, long timeCostLimit) {
        super(taskType, initStep, timeCostLimit);
    }

    @Override
    public void execute() {
        // Logged at error level although it only marks that the task ran.
        TVCommonLog.e("TaskProjectionCallback", "run");
        ProjectionHelper.startInteractComp();
    }

    @Override
    public String getTaskName() {
        return "TaskProjectionCallback";
    }
}
