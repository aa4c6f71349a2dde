package com.tencent.qqlivetv.tvplayer.result;

import app.keys.MediaEvent;

import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

/**
 * What a listener returns for an event: a blocking result stops the event from reaching the
 * listeners after it. It is the window player's SyncEventResult, so a listener may hand it back
 * from onEvent; there the event is set when it is a MediaEvent and consumed is isBlock.
 */
public class EventResult extends SyncEventPlayer.SyncEventResult {
    public final PlayerEvent event;
    public final boolean isBlock;

    public EventResult(PlayerEvent event, boolean isBlock) {
        super(event instanceof MediaEvent ? (MediaEvent) event : null, isBlock);
        this.event = event;
        this.isBlock = isBlock;
    }

    public PlayerEvent getEvent() {
        return event;
    }

    public boolean isBlock() {
        return isBlock;
    }
}
