/*
 * Forwards the video-update event to the shared control state as a video-update notification,
 * ignoring the event's arguments and returning no synchronous result.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

/**
 * 设置给控制层的事件
 */
class VideoUpdateEventHandler extends AbstractEventHandler {

    VideoUpdateEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        common.notifyVideoUpdate();
        return null;
    }

    @Override
    public String getEventName() {
        return "videoUpdate";
    }
}
