package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event;

/**
 * Provides the ability to emit event
 * @param <D> Event type
 */
public interface IEventEmitter<D> {
    /**
     * Emit an event.
     *
     * @param event event to be emit
     */
    void emitTo(D event);

    /**
     * stop inner behavior.
     */
    void stop();
}
