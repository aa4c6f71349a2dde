package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event;

/**
 * Provide event listening ability
 *
 * @param <E> Event type E
 */
public interface IModuleEventRegistry<E> {
    /**
     * Register single class listener.
     *
     * @param classOfEvent class object to register
     * @param handler      Listener object
     */
    <T extends E> void register(Class<T> classOfEvent, final IEventHandler<T> handler);

    /**
     * Unregister single class listener
     *
     * @param classOfEvent class object to unregister
     * @param handler      listener object to unregister
     */
    <T extends E> void unregister(Class<T> classOfEvent, final IEventHandler<T> handler);

    /**
     * Unregister all registration in the hub
     */
    void unregisterAll();
}
