/*
 * Startup task that initialises HTTP DNS through HttpDnsUtil, optionally after a start delay
 * handed to InitTask.
 */
package com.tencent.qqlivetv.start.task;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.utils.HttpDnsUtil;

import app.bootstrap.InitTask;

public class TaskInitHttpDns extends InitTask {
    public TaskInitHttpDns(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    public TaskInitHttpDns(TaskType taskType, InitStep initStep, long delayStartMS) {
        super(taskType, initStep, delayStartMS);
    }

    @Override
    public void execute() {
        // Passes the application context, whether this is the main process, a fixed true flag, and
        // the result of getProcessSimpleNameOrEmpty.
        HttpDnsUtil.initHttpDns(ApplicationConfig.getAppContext(), ProcessUtils.isInMainProcess(), true,
                ProcessUtils.getProcessSimpleNameOrEmpty());
    }

    @Override
    public String getTaskName() {
        return "TaskInitHttpDns";
    }
}
