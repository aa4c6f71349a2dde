/*
 * Exposes a local IPCCall as an IIPCCall binder: the incoming callback is wrapped in IPCCallProxy,
 * and the IPCResult is packed into a Bundle that IPCCallProxy unpacks.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;

class IPCCallStub extends IIPCCall.Stub {
    private IPCCall mCall;

    IPCCallStub(IPCCall call) {
        mCall = call;
    }

    @Override
    public Bundle call(String name, Bundle params, IIPCCall callback, Bundle extra) {
        Bundle result = new Bundle();
        // code starts at 0, so a null result or a success reaches the caller as code 0; a failure
        // replaces it with out.code and sends no data.
        result.putInt("code", 0);
        IPCCallProxy proxy = callback != null ? new IPCCallProxy(callback) : null;
        IPCResult<Bundle> out = mCall.call(name, params, proxy);
        if (out != null) {
            if (out.isSuccess()) {
                result.putBundle("data", out.data);
            } else {
                result.putInt("code", out.code);
            }
        }
        return result;
    }
}
