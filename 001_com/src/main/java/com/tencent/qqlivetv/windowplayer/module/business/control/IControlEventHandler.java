/*
 * Player-event handler contract: getEventName gives the unique key ControlCommon maps the handler
 * under, and dispatchEvent runs for events with that name.
 */
package com.tencent.qqlivetv.windowplayer.module.business.control;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

interface IControlEventHandler {

    SyncEventPlayer.SyncEventResult dispatchEvent(MediaEvent mediaEvent);

    String getEventName();
}
