/*
 * Handles the "play" event routed by ControlCommon.onEvent by reporting play-state code 2, the
 * same code that is sent when buffering ends.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class PlayEventHandler extends AbstractEventHandler {

    PlayEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult dispatchEvent(MediaEvent mediaEvent) {
        common.notifyPlayStateChange(2);
        return null;
    }

    @Override
    public String getEventName() {
        return "play";
    }
}
