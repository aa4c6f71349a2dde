package com.lanvenex.transmissionsdk.api.callback;

import com.lanvenex.transmissionsdk.api.ServerManager;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.common.exception.TransmissionException;

/**
 * Told of the server's life: start (null when it started well), stop, discovery, and devices that
 * connect or go.
 */
public interface IServerChangeListener {
    void onServerStartBefore(ServerManager serverManager, ServerInfo serverInfo);

    void onStarted(TransmissionException e);

    void onStopped(int errorCode);

    void onDiscoveryServicesStarted();

    void onConnected(DeviceInfo deviceInfo);

    void onDisconnected(DeviceInfo deviceInfo);
}
