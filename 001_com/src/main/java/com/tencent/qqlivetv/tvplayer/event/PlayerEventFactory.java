package com.tencent.qqlivetv.tvplayer.event;

import app.keys.MediaEvent;
import app.session.EventProductFactory;

/**
 * Creates the events posted on the player's event bus: MediaEvents, as the dispatcher hands them
 * on, which are also the window player's PlayerEvent, so that every listener of the bus can read
 * them.
 */
public class PlayerEventFactory {
    public static MediaEvent create(String name) {
        return EventProductFactory.createEvent(name);
    }

    public static MediaEvent createEvent(String name) {
        return EventProductFactory.createEvent(name);
    }
}
