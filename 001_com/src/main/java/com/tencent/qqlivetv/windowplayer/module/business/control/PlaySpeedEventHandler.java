/*
 * Reads the player's current playback speed when a speed-update event arrives and forwards it to
 * the shared control state. The speed comes from the player carried as the event's first argument,
 * or otherwise from the player manager held by the control common. Nothing is forwarded when
 * neither source yields a speed.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;
import app.player2.MediaPlayerManager;

class PlaySpeedEventHandler extends AbstractEventHandler {
    PlaySpeedEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    /**
     * Returns null for an event with no arguments, so onEvent falls back to the common's player
     * manager instead of failing.
     */
    private Object getFirstArgument(MediaEvent mediaEvent) {
        if (mediaEvent.getArgs().isEmpty()) {
            return null;
        }
        return mediaEvent.getArgs().get(0);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        Object player = getFirstArgument(mediaEvent);
        PlaySpeed curSpeed = null;
        if (player instanceof MediaPlayerManager) {
            curSpeed = ((MediaPlayerManager) player).getPlaySpeed();
        } else {
            MediaPlayerManager playerMgr = common.getPlayerManager();
            if (playerMgr != null) {
                curSpeed = playerMgr.getPlaySpeed();
            }
        }
        TVCommonLog.i("PlaySpeedEventHandler", "onEvent, curSpeed=" + curSpeed);
        if (curSpeed != null) {
            common.notifyPlaySpeed(curSpeed);
        }
        return null;
    }

    @Override
    public String getEventName() {
        return "play_speed_update";
    }
}
