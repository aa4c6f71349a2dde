/*
 * Start-up task that only logs and refreshes DeviceFunctionManager's config, the same call
 * TaskGlobalConfig makes when its helper flag is on.
 */
package com.tencent.qqlivetv.start.taskvirtual;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.bootstrap.InitTask;

import devtype.proxy.DeviceFunctionManager;

/**
 * 加载 dev-function 配置信息
 */
public class TaskLoadDevFunctions extends InitTask {
    public TaskLoadDevFunctions(TaskType uiTaskType, InitStep asyncStep) {
        super(uiTaskType, asyncStep);
    }

    /**
     * The delayed form hands delayMills to InitTask, which decides how it is used.
     */
    public TaskLoadDevFunctions(TaskType uiTaskType, InitStep asyncStep, long delayMills) {
        super(uiTaskType, asyncStep, delayMills);
    }

    @Override
    public void execute() {
        TVCommonLog.i("TaskLoadDevFunctions", "run !!");
        DeviceFunctionManager.getInstance().updateConfig();
    }

    @Override
    public String getTaskName() {
        return "TaskLoadDevFunctions";
    }
}
