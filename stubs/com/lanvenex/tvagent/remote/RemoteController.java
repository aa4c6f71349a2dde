// Stand-in for the voice agent's RemoteController: passes the voice proxy's events (transfer server,
// remote device, voice session commands, audio, recognition state, speech, feedback, errors) on to
// the agent app. No agent app runs here (see RemoteAgent2), so each notice reaches nobody.
package com.lanvenex.tvagent.remote;

import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

public class RemoteController {

    private static volatile RemoteController sInstance;

    private RemoteController() {
    }

    public static RemoteController getInstance() {
        if (sInstance == null) {
            synchronized (RemoteController.class) {
                if (sInstance == null) {
                    sInstance = new RemoteController();
                }
            }
        }
        return sInstance;
    }

    public void notifyServerStarted(String host, int port) {
    }

    public void notifyServerStopped() {
    }

    public void notifyDeviceConnected(DeviceInfo deviceInfo) {
    }

    public void notifyDeviceDisconnected(DeviceInfo deviceInfo) {
    }

    public void notifyConnect() {
    }

    public void notifyStart() {
    }

    public void notifyStop() {
    }

    public void notifyCancel() {
    }

    public void notifyCommand(String feedbackPkg) {
    }

    public void notifyVoiceData(byte[] data) {
    }

    public void notifyStateChanged(int oldState, int newState) {
    }

    public void notifySpeech(String speech) {
    }

    public void notifyFeedback(String feedback) {
    }

    public void notifyError(int errCode, String errMsg) {
    }
}
