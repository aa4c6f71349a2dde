/*
 * Startup task that registers a CommFrameFactory with FrameManager under FF_Common, guarded by a
 * static flag shared by all instances.
 */
package com.tencent.qqlivetv.start.task;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.framemgr.FrameFactoryType;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;

import app.bootstrap.InitTask;

import app.frame.CommFrameFactory;

public class TaskFrameFactoryRegister extends InitTask {
    public TaskFrameFactoryRegister(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    /**
     * Set before registering. Once it is true, any later execute on any instance returns after
     * super.execute without registering again.
     */
    private static volatile boolean hasRegisterCommFrame = false;

    @Override
    public void execute() {
        super.execute();
        if (hasRegisterCommFrame) {
            return;
        }
        hasRegisterCommFrame = true;
        TVCommonLog.i("TaskFrameFactoryRegister", "TaskFrameFactoryRegister register");
        FrameManager.getInstance().registerFrameFactory(FrameFactoryType.FF_Common, new CommFrameFactory());
    }

    @Override
    public String getTaskName() {
        return "TaskFrameFactoryRegister";
    }
}
