/*
 * Handles the "completion" event routed by ControlCommon.onEvent by reporting play-state code 102,
 * the same code onExit sends; onEvent ignores the returned null.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class CompletionEventHandler extends AbstractEventHandler {

    CompletionEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult dispatchEvent(MediaEvent mediaEvent) {
        common.notifyPlayStateChange(102);
        return null;
    }

    @Override
    public String getEventName() {
        return "completion";
    }
}
