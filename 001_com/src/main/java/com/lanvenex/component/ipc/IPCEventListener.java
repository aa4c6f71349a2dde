package com.lanvenex.component.ipc;

/**
 * Told of the events it subscribed to.
 */
public interface IPCEventListener {
    void onEvent(IPCEvent event);
}
