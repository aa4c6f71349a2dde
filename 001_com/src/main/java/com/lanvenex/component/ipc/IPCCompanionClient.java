/*
 * In-process client that skips binding: connect builds a server interface stub straight from the
 * given IPCServer, attaches the inherited client callback under the current process name and this
 * client's name, and reports success at once. disconnect notifies the listener first, drops the
 * stub and then releases the server's record for this name.
 */
package com.lanvenex.component.ipc;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.aiagent.base.utils.ProcessUtils;

/**
 * Client living in the same process as the server, talking to it directly without binding.
 */
class IPCCompanionClient extends IPCClient {

    private IPCServer mIPCServer;

    @SuppressWarnings("WeakerAccess")
    IPCCompanionClient(Context context, IPCServer ipcServerStub) {
        super(context);
        mTag = "IPCCompanionClient";
        mIPCServer = ipcServerStub;
    }

    @Override
    public void connect(Intent connectIntent, IPCConnection.Listener listener) {
        mIPCClientListener = listener;

        mIPCServerInterface = new IPCServerInterfaceStub(mIPCServer, name());
        // Attaches under this client's name, the same name that disconnect later passes to
        // releaseClientRecord.
        mIPCServer.attachClientCallback(ProcessUtils.getCurrentProcessName(mContext), name(), mIPCClientCallback);

        if (mIPCClientListener != null) {
            mIPCClientListener.onConnected();
        }
    }

    @Override
    public void disconnect() {
        if (mIPCClientListener != null) {
            mIPCClientListener.onDisconnected();
        }

        if (mIPCServerInterface != null) {
            // noinspection UnusedAssignment
            mIPCServerInterface = null;
        }
        mIPCServer.releaseClientRecord(name());
    }

    @Override
    public boolean isConnected() {
        // State is fixed: connected, never connecting or dead, whether or not connect has run.
        return true;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean isConnectionDied() {
        return false;
    }

}
