/*
 * Synchronous startup task, fixed at APP_HOLD, that initialises CloudReportHelper with an
 * AppConfigProvider and then the app's thread pools, in that order.
 */
package com.tencent.qqlivetv.start.task;

import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.bootstrap.ThreadPoolInitHelper;
import app.bootstrap.InitTask;

import app.config.AppConfigProvider;

import cloudreport.CloudReportHelper;

public class TaskInitRaft extends InitTask {
    public TaskInitRaft() {
        super(TaskType.SYNC, InitStep.APP_HOLD);
    }

    @Override
    public void execute() {
        CloudReportHelper.init(new AppConfigProvider());
        ThreadPoolInitHelper.initThreadPool();
    }

    @Override
    public String getTaskName() {
        return "TaskInitRaft";
    }

}
