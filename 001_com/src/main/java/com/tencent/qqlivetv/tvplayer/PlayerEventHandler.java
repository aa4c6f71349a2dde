package com.tencent.qqlivetv.tvplayer;

import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;

/**
 * A listener of the player's event bus (PlayerContext). onEvent is called on the main thread;
 * onAsyncEvent on the bus's background thread, for events posted with postAsyncEvent.
 */
public interface PlayerEventHandler {

    com.tencent.qqlivetv.tvplayer.result.EventResult onEvent(PlayerEvent event);

    default com.tencent.qqlivetv.tvplayer.result.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Result of a listener; a blocking result stops the event from reaching later listeners.
     */
    class EventResult extends com.tencent.qqlivetv.tvplayer.result.EventResult {
        public EventResult(PlayerEvent event, boolean isBlock) {
            super(event, isBlock);
        }
    }
}
