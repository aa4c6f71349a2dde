// Stand-in for the multi-screen (phone-to-TV) device server SDK: the requests a connected phone
// sends to the TV, as MultiScreenManager handles them.
package com.tencent.qqlivetv.model.multiscreen.logic;

public interface OnMultiScreenListener {
    void onReceivePlayReq(int deviceID, int playType, String cid, String vid, String definition,
                          String videoFormat, long playPos);

    void onSeek(int deviceID, int notifyType, long notifyData);

    void onPauseOrResume(int deviceID, boolean isPaused);

    void onEndPlay(int deviceID);

    void onSpeakerVolume(int deviceID, int notifyType, int notifyData);

    void onSwitchDefinition(int deviceID, String definition);

    void onDeviceAccept(int deviceID);

    void onConnectFailed(int deviceID, int errorCode);

    void onReceiveActionEx(int deviceID, byte[] actionData, int actionLen);

    void onScreenBrightness(int deviceID, int notifyType, int brightness);
}
