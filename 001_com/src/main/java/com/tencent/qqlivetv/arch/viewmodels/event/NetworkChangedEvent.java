package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted when the network connection changes; connected tells whether it is now up.
 */
public class NetworkChangedEvent {
    public final boolean connected;

    public NetworkChangedEvent(boolean connected) {
        this.connected = connected;
    }
}
