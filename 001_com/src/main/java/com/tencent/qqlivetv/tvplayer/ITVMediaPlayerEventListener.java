package com.tencent.qqlivetv.tvplayer;

import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;

/**
 * A listener of the TVMediaPlayerEventBus: onEvent is called on the main thread, onAsyncEvent on
 * the bus's background thread.
 */
public interface ITVMediaPlayerEventListener {

    EventResult onEvent(PlayerEvent event);

    default EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Result of a listener; a blocking result stops a sequential event (type 1) from reaching
     * later listeners. It is the player's EventResult, so a window player's presenter may hand it
     * back from onEvent.
     */
    class EventResult extends com.tencent.qqlivetv.tvplayer.result.EventResult {
        public final PlayerEvent event;
        public final boolean isBlock;

        public EventResult(PlayerEvent event, boolean isBlock) {
            super(event, isBlock);
            this.event = event;
            this.isBlock = isBlock;
        }
    }
}
