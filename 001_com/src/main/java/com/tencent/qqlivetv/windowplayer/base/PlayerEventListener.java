package com.tencent.qqlivetv.windowplayer.base;

import com.tencent.qqlivetv.tvplayer.PlayerEventHandler;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;

/**
 * A listener of the window player's PlayerEventBus. Events of the bus reach onEvent with the
 * window player's PlayerEvent.
 */
public interface PlayerEventListener extends PlayerEventHandler {

    EventResult onEvent(PlayerEvent event);

    default EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    default com.tencent.qqlivetv.tvplayer.result.EventResult onEvent(com.tencent.qqlivetv.tvplayer.event.PlayerEvent event) {
        return event instanceof PlayerEvent ? onEvent((PlayerEvent) event) : null;
    }

    @Override
    default com.tencent.qqlivetv.tvplayer.result.EventResult onAsyncEvent(com.tencent.qqlivetv.tvplayer.event.PlayerEvent event) {
        return event instanceof PlayerEvent ? onAsyncEvent((PlayerEvent) event) : null;
    }

    /**
     * Result of a listener; a blocking result stops the event from reaching later listeners.
     */
    class EventResult extends com.tencent.qqlivetv.tvplayer.result.EventResult {
        public EventResult(com.tencent.qqlivetv.tvplayer.event.PlayerEvent event, boolean isBlock) {
            super(event, isBlock);
        }
    }
}
