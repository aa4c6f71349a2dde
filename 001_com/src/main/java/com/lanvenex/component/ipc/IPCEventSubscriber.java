package com.lanvenex.component.ipc;

/**
 * Subscribes listeners to events by name, and takes the events that arrive.
 */
public interface IPCEventSubscriber {
    void subscribe(String eventName, IPCEventListener listener);

    void unsubscribe(String eventName, IPCEventListener listener);

    void unsubscribe(IPCEventListener listener);

    void onEvent(IPCEvent event);
}
