/*
 * Startup task that configures ads for the app context. The setup sits between AppStartTimer
 * SDK-init begin and end marks, so its duration is measured. The two constructors let the task be
 * scheduled with or without a delay.
 */
package com.tencent.qqlivetv.start.task;

import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.util.AppStartTimer;

import app.bootstrap.AdLoadManager;
import app.bootstrap.InitTask;

public class TaskConfigAd extends InitTask {

    public TaskConfigAd(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    public TaskConfigAd(TaskType taskType, InitStep initStep, long delay) {
        super(taskType, initStep, delay);
    }


    @Override
    public void execute() {
        AppStartTimer.getInstance().onSdkInitBegin();
        AdLoadManager.configAd(ApplicationConfig.getAppContext());

        AppStartTimer.getInstance().onSdkInitEnd();
    }

    @Override
    public String getTaskName() {
        return "TaskConfigAd";
    }
}
