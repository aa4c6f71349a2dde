/*
 * Handles the stop event by first sending a play-stop signal through the shared control state and
 * then reporting play state 5, in that order.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class StopEventHandler extends AbstractEventHandler {

    StopEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        common.sendPlayStop();
        common.notifyPlayStateChange(5);
        return null;
    }

    @Override
    public String getEventName() {
        return "stop";
    }
}
