// Stand-in for the voice proxy's AIDL callback IVoiceProxyCallback: the voice proxy service tells a
// registered client the recognition's state changes, speech text, feedback and errors.
package com.lanvenex.tvagent.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface IVoiceProxyCallback extends IInterface {

    void onStateChanged(String sessionId, int oldState, int newState) throws RemoteException;

    void onSpeech(String sessionId, String speech) throws RemoteException;

    void onFeedback(String sessionId, String feedback, String[] responseId) throws RemoteException;

    void onError(String sessionId, int errCode, String errMsg) throws RemoteException;
}
