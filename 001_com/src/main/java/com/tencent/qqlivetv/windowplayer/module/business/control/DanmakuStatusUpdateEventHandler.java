/*
 * Reads an open flag and a status code from the danmaku status update event, logs them and hands
 * both to the shared control object, returning null as its synchronous result.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.lanvenex.utils.log.TVCommonLog;
import app.keys.MediaEvent;

class DanmakuStatusUpdateEventHandler extends AbstractEventHandler {
    DanmakuStatusUpdateEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        // Index 0 must be a Boolean and index 1 an Integer, or the unboxing casts throw.
        boolean isOpen = (boolean) mediaEvent.getArgs().get(0);
        int status = (int) mediaEvent.getArgs().get(1);
        TVCommonLog.i("DanmakuStatusUpdateEventHandler", "DANMAKU_STATUS_UPDATE isOpen:" + isOpen + " code:" + status);
        common.onDanMuUpdate(isOpen, status);
        return null;
    }

    @Override
    public String getEventName() {
        return "danmaku_status_update";
    }
}
