/*
 * Receives the result of a remote factory API call over Binder. On success the result is first
 * stored locally under the business key through OperationManager and then passed to the listener.
 * On failure the listener gets an empty string instead of the error. The listener may be null, in
 * which case only the local save happens.
 */
package com.lanvenex.video.operation.inter;

import android.os.RemoteException;

import com.lanvenex.video.aidl.IFactoryAPICallback;

import app.operation.OperationManager;

import app.callback2.DataCallback;

public class GetDataCallBackStub extends IFactoryAPICallback.Stub {
    /**
     * 业务方key
     */
    private final String key;
    private final DataCallback listener;

    public GetDataCallBackStub(String key, DataCallback listener) {
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void onFailure(int errCode, String errMsg) throws RemoteException {
        if (listener != null) {
            // The error code and message are dropped, so a listener cannot tell a failure from an
            // empty successful result.
            listener.onGetData("");
        }
    }

    @Override
    public void onSuccess(String result) throws RemoteException {
        // Saved before the listener runs and even when there is no listener.
        OperationManager.getInstance().saveLocal(key, result);
        if (listener != null) {
            listener.onGetData(result);
        }
    }
}
