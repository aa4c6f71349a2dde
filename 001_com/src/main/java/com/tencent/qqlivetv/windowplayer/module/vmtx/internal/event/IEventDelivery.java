package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event;

/**
 * Provides the ability to deliver event of event type T
 *
 * @param <E> Event type E
 */
public interface IEventDelivery<E> {

    /**
     * Post an explicit event.
     *
     * @param event the event
     */
    void post(E event);
}
