/*
 * Adapts a remote IIPCCall binder to the local IPCCall interface, wrapping any local callback in
 * an IPCCallStub so the remote side can call back.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import com.lanvenex.aiagent.base.log.ALog;

class IPCCallProxy implements IPCCall {
    private IIPCCall mIIPCCall;

    IPCCallProxy(IIPCCall iIPCCall) {
        mIIPCCall = iIPCCall;
    }

    @Override
    public IPCResult<Bundle> call(String name, Bundle params, IPCCall callback) {
        IPCCallStub stub = null;
        if (callback != null) {
            stub = new IPCCallStub(callback);
        }
        try {
            // The extra argument is always null here.
            Bundle result = mIIPCCall.call(name, params, stub, null);
            // A null reply gives error 401, and a RemoteException is logged and gives error 301.
            if (result == null) {
                return IPCResult.ofError(401);
            }
            // The reply's code and data Bundle become the result.
            return IPCResult.of(result.getInt("code"),
                    result.getBundle("data"));
        } catch (RemoteException e) {
            ALog.e("IPCCallbackProxy", "onCallback error: " + e, e);
        }
        return IPCResult.ofError(301);
    }
}
