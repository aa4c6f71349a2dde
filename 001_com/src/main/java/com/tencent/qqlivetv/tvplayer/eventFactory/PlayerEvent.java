package com.tencent.qqlivetv.tvplayer.eventFactory;

import java.util.ArrayList;

/**
 * An event of the TVMediaPlayerEventBus: its name, the objects it carries (its sources) in order,
 * and its type. Listeners of a sequential event (type 1) are called in turn until one blocks it.
 */
public class PlayerEvent extends com.tencent.qqlivetv.tvplayer.event.PlayerEvent {
    private final int eventType;

    public PlayerEvent(String name, int eventType) {
        super(name);
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public ArrayList<Object> getSourceVector() {
        return getArgs();
    }

    public PlayerEvent addSource(Object source) {
        addArg(source);
        return this;
    }
}
