/*
 * Bridges app foreground changes to the server. While enabled it is registered with
 * AppStateBridge, and each state change on a connected channel records the foreground value as a
 * device extra and asks the channel client to refresh device settings. A lock serializes enable,
 * disable and the state read, while the AtomicBoolean gives a lock-free early exit.
 */
package com.lanvenex.transmissionsdk.wss;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.state.AppState;
import com.lanvenex.icbase.state.AppStateBridge;
import com.lanvenex.transmissionsdk.wss.device.ExtraManager;
import com.lanvenex.transmissionsdk.wss.request.ConnectParam;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listens for app state changes and refreshes the device settings
 * over a connected WebSocket Secure (WSS) channel.
 */
public class WssAppStateNotifier implements AppStateBridge.StateListener {
    private final AtomicBoolean isActive = new AtomicBoolean(false);
    private final Object lock = new Object();

    private final ConnectParam connectParam;
    private final WssChannelClient wssChannelClient;

    public WssAppStateNotifier(WssChannelClient wssChannelClient, ConnectParam connectParam) {
        this.connectParam = connectParam;
        this.wssChannelClient = wssChannelClient;
    }

    private void refreshDeviceStates(WssChannelClient client, ConnectParam param) {
        ExtraManager.getInstance().updateExtra(
                param.getGuid(),
                "foreground",
                AppStateBridge.getInstance().getForeground()
        );
        client.refreshDeviceSetting(
                param,
                feedback -> ICLog.i("WssAppStateNotifier", "refreshDeviceSetting feedback: " + feedback)
        );
    }

    public void disable() {
        synchronized (lock) {
            // getAndSet makes repeated disable calls harmless, because only the call that flips
            // true to false unregisters.
            if (isActive.getAndSet(false)) {
                AppStateBridge.getInstance().unregisterListener(this);
                ICLog.i("WssAppStateNotifier", "State notification disabled");
            }
        }
    }

    public void enable() {
        synchronized (lock) {
            if (!isActive.get()) {
                // Registration happens before the flag is set, so a change delivered in between is
                // dropped by onStateChanged's flag check.
                AppStateBridge.getInstance().registerListener(this);
                isActive.set(true);
                ICLog.i("WssAppStateNotifier", "State notification enabled");
            }
        }
    }

    @Override
    public void onStateChanged(AppState oldState, AppState newState) {
        final WssChannelClient client = wssChannelClient;
        final ConnectParam param = connectParam;

        if (!isActive.get() || client == null || param == null) {
            return;
        }

        int currentState;
        boolean isConnected;

        synchronized (lock) {
            // Checked again under the lock, so a disable that raced past the first check stops the
            // event here.
            if (!isActive.get()) {
                return;
            }

            currentState = newState.getForeground();
            isConnected = client.isConnected();
        }

        ICLog.i("WssAppStateNotifier", "Handle app state change: " + currentState);

        if (isConnected) {
            // Runs outside the lock; it reads the foreground value from AppStateBridge, not from
            // newState.
            refreshDeviceStates(client, param);
        }
    }
}
