package com.lanvenex.component.ipc;

/**
 * Publishes an event to the processes subscribed to it.
 */
public interface IPCEventPublisher {
    IPCResult publish(IPCEvent event);
}
