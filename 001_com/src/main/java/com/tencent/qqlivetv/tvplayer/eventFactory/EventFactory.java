package com.tencent.qqlivetv.tvplayer.eventFactory;

/**
 * Creates the events posted on the TVMediaPlayerEventBus.
 */
public class EventFactory {

    /**
     * An event of the default type 0, whose listeners are all called.
     */
    public static PlayerEvent creatEventProduct(String name) {
        return new PlayerEvent(name, 0);
    }

    public static PlayerEvent creatEventProduct(String name, int eventType) {
        return new PlayerEvent(name, eventType);
    }
}
