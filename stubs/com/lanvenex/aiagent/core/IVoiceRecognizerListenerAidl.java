// Stand-in for the voice agent app's AIDL interface IVoiceRecognizerListenerAidl: a client's listener
// passed to the recogniser service as a binder, told the session's state changes, speech text, feedback
// and errors (as RecognizerListener). No transaction codes are known, so asInterface resolves only a
// binder of this process and gives null for a remote one.
package com.lanvenex.aiagent.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVoiceRecognizerListenerAidl extends IInterface {

    void onStateChanged(String sessionId, int oldState, int newState) throws RemoteException;

    void onSpeech(String sessionId, String speech) throws RemoteException;

    void onFeedback(String sessionId, String feedback, String[] responseId) throws RemoteException;

    void onError(String sessionId, int errCode, String errMsg) throws RemoteException;

    abstract class Stub extends Binder implements IVoiceRecognizerListenerAidl {
        private static final String DESCRIPTOR = "com.lanvenex.aiagent.core.IVoiceRecognizerListenerAidl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVoiceRecognizerListenerAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVoiceRecognizerListenerAidl ? (IVoiceRecognizerListenerAidl) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
