/*
 * Handles the "openPlay" event by calling ControlCommon.handleOpenPlay, which recomputes
 * isProjection for the newly opened video and then sends the play-start notice.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class OpenPlayEventHandler extends AbstractEventHandler {

    OpenPlayEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult dispatchEvent(MediaEvent mediaEvent) {
        common.handleOpenPlay();
        return null;
    }

    @Override
    public String getEventName() {
        return "openPlay";
    }
}
