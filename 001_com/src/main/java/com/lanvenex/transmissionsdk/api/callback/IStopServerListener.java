package com.lanvenex.transmissionsdk.api.callback;

/**
 * Told when the server has stopped.
 */
public interface IStopServerListener {
    void onStopped(int errorCode);
}
