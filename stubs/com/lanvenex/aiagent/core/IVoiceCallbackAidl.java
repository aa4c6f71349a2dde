// Stand-in for the voice agent app's AIDL interface IVoiceCallbackAidl: a client's callback that the
// recogniser service asks to carry out device requests (method name and parameters).
package com.lanvenex.aiagent.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface IVoiceCallbackAidl extends IInterface {

    String handleRequest(String method, String params) throws RemoteException;
}
