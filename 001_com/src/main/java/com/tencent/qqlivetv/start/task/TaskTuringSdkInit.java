/*
 * A startup task that calls TuringSdkHelper.init when executed and returns its own class name as
 * the task name.
 */
package com.tencent.qqlivetv.start.task;

import com.tencent.qqlivetv.ad.TuringSdkHelper;
import com.tencent.qqlivetv.start.StartTask;

public class TaskTuringSdkInit extends StartTask {

    @Override
    public void execute() {
        TuringSdkHelper.init();
    }

    @Override
    public String getTaskName() {
        return "TaskTuringSdkInit";
    }
}
