/*
 * Handles the played event by reporting play state 2 to the shared control state, the same code
 * the seek-complete handler reports while starting.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class PlayedEventHandler extends AbstractEventHandler {

    PlayedEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        common.notifyPlayStateChange(2);
        return null;
    }

    @Override
    public String getEventName() {
        return "played";
    }
}
