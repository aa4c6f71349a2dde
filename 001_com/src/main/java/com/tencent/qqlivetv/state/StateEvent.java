/*
 * Carries only an event id, which StateMachine compares by string equality with each transition's
 * event id.
 */
package com.tencent.qqlivetv.state;

/**
 * 状态事件触发
 */
public class StateEvent {

    public final String eventId;

    public StateEvent(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        return "Event{" + eventId + "}";
    }
}
