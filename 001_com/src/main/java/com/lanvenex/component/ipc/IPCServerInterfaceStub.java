/*
 * Binder face of the IPCServer handed to one client, tied at creation to the name that client
 * bound with. Calls made on the client's behalf use that stored name instead of one supplied by
 * the caller, so a client subscribes, publishes and unregisters only as itself. Each method
 * forwards to the shared server.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 将本地IPCServer通过IIPCServerInterface暴露给IPC客户端
 */
class IPCServerInterfaceStub extends IIPCServerInterface.Stub {
    private IPCServer mIPCServer;
    private String mClientName;

    IPCServerInterfaceStub(IPCServer ipcServer, String clientName) {
        mIPCServer = ipcServer;
        mClientName = clientName;
    }

    @Override
    public void attachClientCallback(String processName, String clientName,
                                     IIPCClientCallback clientCallback, Bundle extra) {
        // A mismatched name throws instead of attaching, so one client cannot install a callback
        // under another client's name.
        if (!TextUtils.equals(clientName, mClientName)) {
            throw new IllegalArgumentException("attachClientCallback client is no match: "
                    + clientName);
        }
        mIPCServer.attachClientCallback(processName, clientName, clientCallback);
    }

    @Override
    public Bundle publish(String event, Bundle data, Bundle extra) {
        return mIPCServer.publish(mClientName, event, data);
    }

    @Override
    public Bundle queryModule(String moduleName, Bundle extra) {
        IPCModule.ModuleInfo moduleInfo = mIPCServer.queryModule(moduleName);
        // A missing module is returned as null rather than as an empty Bundle.
        return moduleInfo != null ? moduleInfo.toBundle() : null;
    }

    @Override
    public Bundle queryModuleAndClient(String moduleName, Bundle extra) {
        return mIPCServer.queryModuleAndClient(moduleName);
    }

    /**
     * The owning client named in the Bundle must equal the bound name; a mismatch throws instead of
     * registering.
     */
    @Override
    public void registerModule(Bundle moduleInfoBundle, Bundle extra) {
        IPCModule.ModuleInfo moduleInfo = new IPCModule.ModuleInfo(moduleInfoBundle);
        if (!TextUtils.equals(moduleInfo.client, mClientName)) {
            throw new IllegalArgumentException("registerModule client is no match: "
                    + moduleInfo.client);
        }
        mIPCServer.registerModule(moduleInfo);
    }

    @Override
    public void subscribe(String event, Bundle extra) {
        mIPCServer.subscribe(mClientName, event);
    }

    @Override
    public void unregisterModule(String name, Bundle extra) {
        // Passing the bound name lets the server ignore requests to remove modules that another
        // client owns.
        mIPCServer.unregisterModule(mClientName, name);
    }

    @Override
    public void unsubscribe(String event, Bundle extra) {
        mIPCServer.unsubscribe(mClientName, event);
    }
}
