/*
 * Receives calls that the IPC server forwards to this process and dispatches them to modules
 * registered in the owning IPCClient. Each method looks up the module by name and answers with a
 * Bundle holding an int "code" (0 on success) and, where there is a value, "data". An unknown
 * module gives 202 and an unknown dataType gives 303. Data types 1 to 6 map to boolean, int, long,
 * double, String and Bundle.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;

import com.lanvenex.aiagent.base.log.ALog;

class IPCClientCallbackStub extends IIPCClientCallback.Stub implements IPCDataType {
    private IPCClient mIPClient;

    IPCClientCallbackStub(IPCClient client) {
        mIPClient = client;
    }

    @Override
    public Bundle onCall(String module, String method, Bundle params, IIPCCall call, Bundle options) {
        // The module returned by getLocalModule is used here as an IPCCall, and below as an
        // IPCValue.
        IPCCall ipcModule = mIPClient.getLocalModule(module);
        if (ipcModule == null) {
            ALog.w("IPCClientCallbackStub", "onCall, getLocalModule is null");
            return IPCResult.ofError(202).codeToBundle();
        }
        Bundle result = new Bundle();
        result.putInt("code", 0);

        // The server's call handle is wrapped only when one is supplied. A null result from the
        // module leaves code 0 with no data.
        IPCResult<Bundle> ipcResult = ipcModule.call(method, params, call != null ? new IPCCallProxy(call) : null);
        if (ipcResult != null) {
            if (ipcResult.isSuccess()) {
                result.putBundle("data", ipcResult.data);
            } else {
                result.putInt("code", ipcResult.code);
            }
        }
        return result;
    }

    @Override
    public void onEvent(String process, Bundle eventBundle, Bundle options) {
        mIPClient.onEvent(new IPCEvent(eventBundle));
    }

    @Override
    public Bundle onGetValue(String module, String name, int dataType, Bundle options) {
        IPCValue ipcValue = mIPClient.getLocalModule(module);
        if (ipcValue == null) {
            ALog.w("IPCClientCallbackStub", "onGetValue, getLocalModule is null");
            return IPCResult.ofError(202).codeToBundle();
        }
        Bundle result = new Bundle();
        result.putInt("code", 0);

        // Types 1 to 4 store data only on success, while String and Bundle store it
        // unconditionally; the check after the switch removes it again on failure.
        IPCResult<?> ipcResult;
        switch (dataType) {
            default:
                return IPCResult.ofError(303).codeToBundle();
            case 1:
                ipcResult = ipcValue.getBoolean(name);
                if (ipcResult != null && ipcResult.isSuccess()) {
                    result.putBoolean("data", (boolean) ipcResult.data);
                }
                break;
            case 2:
                ipcResult = ipcValue.getInt(name);
                if (ipcResult != null && ipcResult.isSuccess()) {
                    result.putInt("data", (int) ipcResult.data);
                }
                break;
            case 3:
                ipcResult = ipcValue.getLong(name);
                if (ipcResult != null && ipcResult.isSuccess()) {
                    result.putLong("data", (long) ipcResult.data);
                }
                break;
            case 4:
                ipcResult = ipcValue.getDouble(name);
                if (ipcResult != null && ipcResult.isSuccess()) {
                    result.putDouble("data", (double) ipcResult.data);
                }
                break;
            case 5:
                ipcResult = ipcValue.getString(name);
                if (ipcResult != null) {
                    result.putString("data", (String) ipcResult.data);
                }
                break;
            case 6:
                ipcResult = ipcValue.getBundle(name);
                if (ipcResult != null) {
                    result.putBundle("data", (Bundle) ipcResult.data);
                }
                break;
        }

        // On failure the module's code replaces 0 and any stored data is stripped, so a caller
        // never sees both an error and a value.
        if (ipcResult != null && !ipcResult.isSuccess()) {
            result.putInt("code", ipcResult.code);
            result.remove("data");
        }
        return result;
    }

    @Override
    public Bundle onSetValue(String module, String name, int dataType, Bundle bundle, Bundle options) {
        IPCValue ipcValue = mIPClient.getLocalModule(module);
        if (ipcValue == null) {
            ALog.w("IPCClientCallbackStub", "onGetValue, getLocalModule is null");
            return IPCResult.ofError(202).codeToBundle();
        }
        Bundle result = new Bundle();
        result.putInt("code", 0);

        IPCResult<?> ipcResult;
        switch (dataType) {
            default:
                return IPCResult.ofError(303).codeToBundle();
            case 1:
                // Values are read from the "data" key of the incoming bundle; a missing key yields
                // the Bundle default (false, 0 or null).
                ipcResult = ipcValue.putBoolean(name, bundle.getBoolean("data"));
                break;
            case 2:
                ipcResult = ipcValue.putInt(name, bundle.getInt("data"));
                break;
            case 3:
                ipcResult = ipcValue.putLong(name, bundle.getLong("data"));
                break;
            case 4:
                ipcResult = ipcValue.putDouble(name, bundle.getDouble("data"));
                break;
            case 5:
                ipcResult = ipcValue.putString(name, bundle.getString("data"));
                break;
            case 6:
                ipcResult = ipcValue.putBundle(name, bundle.getBundle("data"));
                break;
        }

        if (ipcResult != null) {
            if (ipcResult.isSuccess()) {
                // On success, the result's toBoolean value is returned as the data.
                result.putBoolean("data", ipcResult.toBoolean());
            } else {
                result.putInt("code", ipcResult.code);
            }
        }
        return result;
    }
}
