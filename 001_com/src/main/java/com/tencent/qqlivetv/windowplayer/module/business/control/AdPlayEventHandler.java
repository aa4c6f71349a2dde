/*
 * Handles the "adPlay" player event: ControlCommon registers it under that name, and onEvent calls
 * dispatchEvent, which reports play-state code 1003 and returns null, which onEvent discards.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class AdPlayEventHandler extends AbstractEventHandler {

    AdPlayEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult dispatchEvent(MediaEvent mediaEvent) {
        common.notifyPlayStateChange(1003);
        return null;
    }

    @Override
    public String getEventName() {
        return "adPlay";
    }
}
