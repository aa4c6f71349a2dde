// Stand-in for the multi-screen (phone-to-TV) device server: the native server is not available, so
// this one never opens a connection. No phone can connect, so no request reaches the listener and
// the reports have no device to go to.
package com.tencent.qqlivetv.model.multiscreen.logic;

import android.content.Context;

import java.util.ArrayList;

public class MultiScreenServer {

    /**
     * Player states reported to the connected phone. Callers send the ordinal.
     */
    public enum PlayState {
        PLAYER_PREPARING
    }

    public MultiScreenServer(Context context) {
    }

    public void setOnMultiScreenListener(OnMultiScreenListener listener) {
    }

    public void setDeviceInfo(String platVersion, String qq, String openId, String guid, String mac,
                              String osVersion, String deviceName, String display,
                              int reserved1, int reserved2, int reserved3, int reserved4, String extra) {
    }

    public void updateDeviceName(String name) {
    }

    public void startServer(MultiScreenConfig config, OnErrorListener listener, String logPath) {
    }

    public void killServer(OnErrorListener listener) {
    }

    public void acceptPlayRequest(int deviceId, OnErrorListener listener) {
    }

    public void onStopPlay(int deviceId, int reason, long playPos, OnErrorListener listener) {
    }

    public void onPlayComplete(int deviceId, OnErrorListener listener) {
    }

    public void openSucceed(int deviceId, String definition, ArrayList<String> defList, String format,
                            int width, int height, long duration, OnErrorListener listener) {
    }

    public void onPlayFailed(int deviceId, int errorType, int errorCode, OnErrorListener listener) {
    }

    public void onCtrlSwitchDefinition(int deviceId, String cid, String vid, String requestDefinition,
                                       String definition, long currentTime, OnErrorListener listener) {
    }

    public void onSwitchDefinitionSucceed(int deviceId, long duration, ArrayList<String> defList, int height,
                                          int width, String requestDefinition, String definition,
                                          OnErrorListener listener) {
    }

    public void onCtrlSwitchEpiso(int deviceId, String cid, String vid, String definition, String format,
                                  long time, int playType, String title, OnErrorListener listener) {
    }

    public void onCtrlSwitchEpisoSucceed(int deviceId, long duration, ArrayList<String> defList, int height,
                                         int width, String definition, String format, String title,
                                         OnErrorListener listener) {
    }

    public void onSynInfo(int deviceId, long playPos, long speakerVolume, long screenBrightness, int platState,
                          String definition, OnErrorListener listener) {
    }
}
