/*
 * Startup task that registers ProviderRegistry::addProviders as the node binder processor
 * provider. A static flag in initNodeBind makes registration happen once per process, whether it
 * is reached through execute or called directly.
 */
package com.tencent.qqlivetv.start.task;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.util.ProviderRegistry;

import app.bootstrap.InitTask;

import app.binder.NodeBinderRegistry;

/**
 * 节点绑定初始化
 */
public class TaskNodeBindInit extends InitTask {
    public TaskNodeBindInit() {
        // Defaults to a synchronous task at the APP_HOLD step.
        this(TaskType.SYNC, InitStep.APP_HOLD);
    }

    public TaskNodeBindInit(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    @Override
    public void execute() {
        super.execute();
        TaskNodeBindInit.initNodeBind();
    }

    @Override
    public String getTaskName() {
        return "TaskNodeBindInit";
    }

    public static void initNodeBind() {
        // Repeated calls return here, so setProcessorProvider runs only the first time.
        if (initialized) return;
        initialized = true;
        TVCommonLog.i("TaskNodeBindInit", "initNodeBindX");
        NodeBinderRegistry.setProcessorProvider(ProviderRegistry::addProviders);
    }

    private static boolean initialized;
}
