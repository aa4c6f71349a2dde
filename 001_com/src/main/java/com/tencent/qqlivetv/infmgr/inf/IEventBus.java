package com.tencent.qqlivetv.infmgr.inf;

import com.tencent.qqlivetv.infmgr.InterfaceWrapper;

/**
 * The app's event bus.
 */
public interface IEventBus extends InterfaceWrapper {
    <T> T getStickyEvent(Class<T> eventType);

    boolean hasSubscriberForEvent(Class<?> eventClass);

    boolean isRegistered(Object subscriber);

    void post(Object event);

    void postSticky(Object event);

    void register(Object subscriber);

    <T> T removeStickyEvent(Class<T> eventType);

    void unregister(Object subscriber);

    void removeStickyEvent(Object event);

    abstract class Wrapper implements IEventBus {

        /**
         * Returns the argument cast to IEventBus, or null when it is null or does not implement
         * the interface.
         */
        public static IEventBus asInterface(Object obj) {
            if (obj instanceof IEventBus) {
                return (IEventBus) obj;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
