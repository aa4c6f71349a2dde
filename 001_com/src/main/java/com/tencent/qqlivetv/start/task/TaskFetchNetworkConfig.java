/*
 * Startup task that, when executed, requests the remote network configuration from NetConfigStore;
 * its constructor also hands a LoadType to InitTask along with the task type and step.
 */
package com.tencent.qqlivetv.start.task;

import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.LoadType;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.bootstrap.InitTask;

import tvnet.config.NetConfigStore;

/**
 * 网络配置拉取
 */
public class TaskFetchNetworkConfig extends InitTask {

    public TaskFetchNetworkConfig(TaskType taskType, InitStep initStep, LoadType loadType){
        super(taskType, initStep, loadType);
    }

    @Override
    public void execute() {
        NetConfigStore.requestRemoteConfig();
    }

    @Override
    public String getTaskName() {
        return "TaskFetchNetworkConfig";
    }
}
