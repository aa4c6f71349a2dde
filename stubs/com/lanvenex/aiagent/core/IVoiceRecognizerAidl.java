// Stand-in for the voice agent app's AIDL interface IVoiceRecognizerAidl: what a client calls on the
// recogniser service (VoiceRecognizerAidlBridge's stub serves it).
package com.lanvenex.aiagent.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVoiceRecognizerAidl extends IInterface {

    void initialize(RecognizerConfig config, IVoiceWindowAidl window, IVoiceProtocolAidl protocol,
            IVoiceRecognizerListenerAidl callback) throws RemoteException;

    void startListening() throws RemoteException;

    void stopListening() throws RemoteException;

    void cancel() throws RemoteException;

    void release() throws RemoteException;

    void setSessionId(String sessionId) throws RemoteException;

    void feedAudio(byte[] audioData) throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void setWakeWord(String word) throws RemoteException;

    void showFeedback(VoiceFeedback feedback) throws RemoteException;

    void reset() throws RemoteException;

    void finish() throws RemoteException;

    void registerCallback(IVoiceCallbackAidl callback) throws RemoteException;

    String handleRequest(String method, String params) throws RemoteException;

    abstract class Stub extends Binder implements IVoiceRecognizerAidl {
        private static final String DESCRIPTOR = "com.lanvenex.aiagent.core.IVoiceRecognizerAidl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
