/*
 * Startup task that tags the media player root view with the application through setGlideTag,
 * guarded by a static flag shared by all instances.
 */
package com.tencent.qqlivetv.start.task;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.bootstrap.InitTask;

public class TaskInitMediaRootGlide extends InitTask {
    public TaskInitMediaRootGlide(TaskType taskType, InitStep initStep) {
        super(taskType, initStep);
    }

    private static volatile boolean inited = false;

    @Override
    public void execute() {

        // The flag is checked before super.execute, so repeat runs skip the base execute as well.
        // TaskInitNetWork and TaskFrameFactoryRegister, by contrast, call the base execute first.
        if (inited) {
            return;
        }

        inited = true;
        super.execute();
        TVCommonLog.i("TaskInitMediaRootGlide", "TaskInitMediaRootGlide setGlideTag");
        MediaPlayerLifecycleManager.getInstance()
                .getMediaPlayerRootView()
                .setGlideTag(ApplicationConfig.getApplication());
    }

    @Override
    public String getTaskName() {
        return "TaskInitMediaRootGlide";
    }
}
