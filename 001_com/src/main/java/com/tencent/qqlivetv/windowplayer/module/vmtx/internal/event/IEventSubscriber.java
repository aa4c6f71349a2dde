package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event;

/**
 * Provides the ability to manage subscription
 * @param <R> Subscription token if exist
 */
public interface IEventSubscriber<R> {
    /**
     * Subscribe an event
     * @param result event to subscribe
     */
    void subscribeOn(R result);

    /**
     * Remove subscription
     */
    void doUnsubscribe();
}
