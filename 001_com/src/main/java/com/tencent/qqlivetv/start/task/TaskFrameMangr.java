/*
 * Startup task that loads the one-page config and configures FrameManager from it, then injects
 * ResumeAdActivity and may register grey callbacks.
 */
package com.tencent.qqlivetv.start.task;

import app.scene.ClientSceneProxy;
import app.scene.OnePageConfig;

import com.lanvenex.video.activity.ResumeAdActivity;
import com.lanvenex.video.activity.onepage.HomeExclusiveTaskActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.utils.GreyManager;

import app.bootstrap.InitTask;

public class TaskFrameMangr extends InitTask {
    public TaskFrameMangr(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    @Override
    public void execute() {
        // loadConfig runs first because getTaskMode is read right after it. FrameManager is
        // initialised with the application before its task mode is set.
        OnePageConfig.loadConfig();
        FrameManager.getInstance().init(ApplicationConfig.getApplication());
        FrameManager.getInstance().setTaskMode(OnePageConfig.getTaskMode());
        // 任务模式3下设置双栈的首页
        if (OnePageConfig.getTaskMode() == 3) {
            FrameManager.getInstance().setDoubleStackHomeClass(HomeExclusiveTaskActivity.class);
        }
        ResumeAdActivity.inject();
        // Grey callbacks are registered only when the fps-opt config's task optimisation is off.
        if (!ClientSceneProxy.getFpsOptConfig().isTaskOpt()) {
            GreyManager.registerGreyCallbacks();
        }
    }

    @Override
    public String getTaskName() {
        return "TaskFrameMangr";
    }
}
