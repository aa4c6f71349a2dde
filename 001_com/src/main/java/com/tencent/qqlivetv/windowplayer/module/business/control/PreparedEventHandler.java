/*
 * Handles the prepared event by reporting play state 1 to the shared control state; the event's
 * arguments are ignored and no synchronous result is returned.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class PreparedEventHandler extends AbstractEventHandler {

    PreparedEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        common.notifyPlayStateChange(1);
        return null;
    }

    @Override
    public String getEventName() {
        return "prepared";
    }
}
