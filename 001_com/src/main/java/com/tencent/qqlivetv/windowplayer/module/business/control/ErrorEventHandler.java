/*
 * Handles the "error" event routed by ControlCommon.onEvent: the subclass's sendPlayError runs
 * first, then play-state code 103 is reported; the null result is discarded.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class ErrorEventHandler extends AbstractEventHandler {

    ErrorEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult dispatchEvent(MediaEvent mediaEvent) {
        common.sendPlayError();
        common.notifyPlayStateChange(103);
        return null;
    }

    @Override
    public String getEventName() {
        return "error";
    }
}
