package com.tencent.qqlivetv.windowplayer.event;

import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler;

import java.util.Collection;

/**
 * The event bus of a window player, shared by its module presenters: the player's PlayerContext
 * under the names these presenters use.
 */
public class PlayerEventBus extends PlayerContext {

    public void addEventListeners(Collection<String> eventNames, PlayerEventHandler listener) {
        registerEvents(eventNames, listener);
    }

    public boolean post(com.tencent.qqlivetv.tvplayer.event.PlayerEvent event) {
        return postEvent(event);
    }
}
