/*
 * Handles the start-of-buffering event by reporting play state 4 to the shared control state,
 * without reading any argument from the event.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class StartBufferEventHandler extends AbstractEventHandler {

    StartBufferEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        common.notifyPlayStateChange(4);
        return null;
    }

    @Override
    public String getEventName() {
        return "startBuffer";
    }
}
