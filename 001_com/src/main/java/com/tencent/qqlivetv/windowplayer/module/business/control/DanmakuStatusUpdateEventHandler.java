package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;

class DanmakuStatusUpdateEventHandler extends AbstractEventHandler {
    DanmakuStatusUpdateEventHandler(ControlCommon controlCommon) {
        super(controlCommon);
    }

    /**
     * Argument 0 must be a Boolean and argument 1 an Integer; other types or fewer than two
     * arguments throw.
     */
    @Override
    public SyncEventPlayer.SyncEventResult handleEvent(PlayerEvent playerEvent) {
        boolean isOpen = (boolean) playerEvent.getArgs().get(0);
        int status = (int) playerEvent.getArgs().get(1);
        TVCommonLog.i("DanmakuStatusUpdateEventHandler", "DANMAKU_STATUS_UPDATE isOpen:" + isOpen + " code:" + status);
        mControlCommon.onDanMuUpdate(isOpen, status);
        return null;
    }

    @Override
    public String getTag() {
        return "danmaku_status_update";
    }
}
