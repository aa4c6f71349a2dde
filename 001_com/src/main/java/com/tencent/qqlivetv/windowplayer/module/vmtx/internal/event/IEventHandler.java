package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event;

/**
 * Receive events
 *
 * @param <E> Event type of the handler can handle
 */
public interface IEventHandler<E> {
    /**
     * Callback function when an event emit
     *
     * @param event Event object notified
     */
    void onEvent(E event);
}
