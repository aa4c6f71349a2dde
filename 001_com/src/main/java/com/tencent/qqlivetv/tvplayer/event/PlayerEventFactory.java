package com.tencent.qqlivetv.tvplayer.event;

/**
 * Creates the events posted on the player's event bus; they are the window player's PlayerEvent,
 * so that every listener of the bus can read them.
 */
public class PlayerEventFactory {
    public static PlayerEvent create(String name) {
        return new com.tencent.qqlivetv.windowplayer.event.PlayerEvent(name);
    }

    public static PlayerEvent createEvent(String name) {
        return new com.tencent.qqlivetv.windowplayer.event.PlayerEvent(name);
    }
}
