/*
 * Startup task that loads a native library through PluginLoader.
 */
package com.tencent.qqlivetv.start.task;

import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;

import app.bootstrap.InitTask;

/**
 * 提前加载dex
 */
public class TaskLoadDex extends InitTask {

    public TaskLoadDex(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    public TaskLoadDex(TaskType taskType, InitStep initStep, long j) {
        super(taskType, initStep, j);
    }

    @Override
    public void execute() {
        // Overrides execute without calling super.execute, so only the library load runs.
        PluginLoader.loadLibrary("qqlivetv", "libqqlivetv.so");
    }

    @Override
    public String getTaskName() {
        return "TaskLoadDex";
    }
}
