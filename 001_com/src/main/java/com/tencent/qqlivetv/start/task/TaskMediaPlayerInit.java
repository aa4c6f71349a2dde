/*
 * Startup task that starts media-player setup on two paths: player init and detail-player preload
 * are posted in that order to the BaseStateHandler handler, while IO-side setup runs on the IO
 * thread pool and can overlap with both.
 */
package com.tencent.qqlivetv.start.task;

import mediaplayer.MediaPlayerHelper;

import app.dorrovex.DeviceLevelUtils;

import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.tvkplayer.trace.PlayNodeConstants;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.media.tvk.BaseStateHandler;

import app.bootstrap.InitTask;

import debug.trace.PlayNodeTracer;

/**
 * 播放器初始化
 */
public class TaskMediaPlayerInit extends InitTask {

    public TaskMediaPlayerInit(TaskType taskType, InitStep initStep, long j) {
        super(taskType, initStep, j);
    }

    @Override
    public void execute() {
        PlayNodeTracer.addEvent(PlayNodeConstants.GaldaZoPlay.mediaPlayer_task_execute);
        // Queued before preloadDetailPlayer on the same handler, so the preload is queued behind
        // player init.
        BaseStateHandler.getHandler().post(DeviceLevelUtils::initPlayer);
        ThreadPoolUtils.execIo(MediaPlayerHelper::initIoTasks);
        BaseStateHandler.getHandler().post(DeviceLevelUtils::preloadDetailPlayer);
    }

    @Override
    public String getTaskName() {
        return "TaskMediaPlayerInit";
    }
}
