/*
 * Handles the "endBuffer" event routed by ControlCommon.onEvent by reporting play-state code 2,
 * the same code the "play" handler sends; the null return is ignored.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class EndBufferEventHandler extends AbstractEventHandler {

    EndBufferEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult dispatchEvent(MediaEvent mediaEvent) {
        common.notifyPlayStateChange(2);
        return null;
    }

    @Override
    public String getEventName() {
        return "endBuffer";
    }
}
