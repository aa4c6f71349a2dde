/*
 * Handles seek completion by reporting play state 2, the code the played handler sends, but only
 * when a player manager exists and reports that it is starting.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

class SeekCompleteEventHandler extends AbstractEventHandler {
    SeekCompleteEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        // With no player manager, or one that is not starting, the seek completes without any
        // state notification.
        if (common.getPlayerManager() != null && common.getPlayerManager().isStarting()) {
            common.notifyPlayStateChange(2);
        }
        return null;
    }

    @Override
    public String getEventName() {
        return "seekComplete";
    }
}
