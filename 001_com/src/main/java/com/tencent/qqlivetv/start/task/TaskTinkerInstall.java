/*
 * A startup task that runs the appStart step of the AppInitHelper singleton when executed and
 * reports a fixed task name string.
 */
package com.tencent.qqlivetv.start.task;

import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.StartTask;

public class TaskTinkerInstall extends StartTask {

    @Override
    public void execute() {
        AppInitHelper.getInstance().appStart();
    }

    @Override
    public String getTaskName() {
        return "TaskTinkerInstall";
    }
}
