package com.tencent.qqlivetv.tvplayer.result;

import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;

/**
 * What a listener returns for an event: a blocking result stops the event from reaching the
 * listeners after it.
 */
public class EventResult {
    public final PlayerEvent event;
    public final boolean isBlock;

    public EventResult(PlayerEvent event, boolean isBlock) {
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
