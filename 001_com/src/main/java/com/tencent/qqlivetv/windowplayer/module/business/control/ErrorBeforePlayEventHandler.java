/*
 * Handles the "errorBeforPlay" event, spelled as ControlCommon subscribes it: sendPlayError runs
 * first, then play-state code 103 is reported, just as the "error" handler does.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class ErrorBeforePlayEventHandler extends AbstractEventHandler {

    ErrorBeforePlayEventHandler(ControlCommon controlCommon) {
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
        return "errorBeforPlay";
    }
}
