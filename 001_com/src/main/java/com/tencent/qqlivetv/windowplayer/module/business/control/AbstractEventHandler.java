package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

/**
 * Base of ControlCommon's event handlers: each keeps the ControlCommon it reports to. A handler
 * answers its event in dispatchEvent or, under the other name some handlers use, onEvent.
 */
abstract class AbstractEventHandler implements IControlEventHandler {
    protected final ControlCommon common;

    AbstractEventHandler(ControlCommon controlCommon) {
        common = controlCommon;
    }

    @Override
    public SyncEventPlayer.SyncEventResult dispatchEvent(MediaEvent mediaEvent) {
        return onEvent(mediaEvent);
    }

    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        return null;
    }
}
