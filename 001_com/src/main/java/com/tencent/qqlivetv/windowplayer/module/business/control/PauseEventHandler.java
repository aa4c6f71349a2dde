/*
 * Handles the "pause" event routed by ControlCommon.onEvent by reporting play-state code 3; the
 * caller ignores the returned null.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class PauseEventHandler extends AbstractEventHandler {

    PauseEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult dispatchEvent(MediaEvent mediaEvent) {
        common.notifyPlayStateChange(3);
        return null;
    }

    @Override
    public String getEventName() {
        return "pause";
    }
}
