/*
 * Handles the preparing event by reporting play state 0 to the shared control state; the event's
 * arguments are ignored and no synchronous result is returned.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class PreparingEventHandler extends AbstractEventHandler {

    PreparingEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        common.notifyPlayStateChange(0);
        return null;
    }

    @Override
    public String getEventName() {
        return "preparing";
    }
}
