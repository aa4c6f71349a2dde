package com.tencent.qqlivetv.tvplayer.eventFactory;

import app.keys.MediaEvent;
import app.session.EventProductFactory;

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

    /**
     * The player's dispatched event, as the window player's presenters create it: typed as
     * EventProductFactory types it.
     */
    public static MediaEvent create(String name) {
        return EventProductFactory.createEvent(name);
    }

    public static MediaEvent createEvent(String name) {
        return EventProductFactory.createEvent(name);
    }
}
