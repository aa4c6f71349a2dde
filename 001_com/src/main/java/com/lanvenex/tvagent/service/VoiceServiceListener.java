package com.lanvenex.tvagent.service;

import android.view.KeyEvent;

import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

/**
 * The calls of the voice proxy service: the transfer server's and the remote device's events, and the
 * voice session's commands. VoiceInterfaceService does the work; its messenger posts each call to the
 * main thread and hands it back to the service.
 */
public interface VoiceServiceListener {

    void onServerStarted2(String host, int port);

    void onDeviceConnected2(DeviceInfo deviceInfo);

    void onDeviceDisconnected2(DeviceInfo deviceInfo);

    void onServerStopped2();

    void connectVoice();

    void startVoice();

    void stopVoice();

    void cancelVoice();

    void commandVoice(String feedbackPkg);

    void writeVoiceData2(byte[] data);

    /**
     * A remote-control key the voice key receiver passes to the running agent.
     */
    void onKeyEvent(KeyEvent keyEvent);
}
