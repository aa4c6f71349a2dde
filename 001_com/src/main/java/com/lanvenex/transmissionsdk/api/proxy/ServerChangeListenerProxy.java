/*
 * Forwards server lifecycle callbacks from the local IServerChangeListener interface to an
 * IServerChangeListenerAidl remote listener. Each callback does nothing when the remote listener
 * is null. A RemoteException is printed and dropped, so a failed delivery never reaches the
 * caller. Some arguments are reduced before sending: onServerStartBefore sends only the
 * ServerInfo, and onStarted flattens the exception into a code and a message.
 */
package com.lanvenex.transmissionsdk.api.proxy;

import android.os.RemoteException;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.ServerManager;
import com.lanvenex.transmissionsdk.api.callback.IServerChangeListener;
import com.lanvenex.transmissionsdk.api.callback.IServerChangeListenerAidl;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;

public class ServerChangeListenerProxy implements IServerChangeListener {

    private IServerChangeListenerAidl mServerChangeListenerAidl;

    public ServerChangeListenerProxy(IServerChangeListenerAidl serverChangeListenerAidl) {
        // The log line shows whether a null listener was passed, in which case every callback here
        // is a no-op.
        ICLog.i("ServerChangeListenerProxy", "serverChangeListenerAidl:"+serverChangeListenerAidl);
        mServerChangeListenerAidl = serverChangeListenerAidl;
    }

    @Override
    public void onConnected(DeviceInfo deviceInfo) {
        if (mServerChangeListenerAidl != null) {
            try {
                mServerChangeListenerAidl.onConnected(deviceInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDisconnected(DeviceInfo deviceInfo) {
        if (mServerChangeListenerAidl != null) {
            try {
                mServerChangeListenerAidl.onDisconnected(deviceInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDiscoveryServicesStarted() {
        if (mServerChangeListenerAidl != null) {
            try {
                mServerChangeListenerAidl.onDiscoveryServicesStarted();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServerStartBefore(ServerManager serverManager, ServerInfo serverInfo) {
        if (mServerChangeListenerAidl != null) {
            try {
                // The ServerManager argument is not forwarded, so the remote listener receives
                // only serverInfo.
                mServerChangeListenerAidl.onServerStartBefore(serverInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStarted(TransmissionException transmissionException) {
        if (mServerChangeListenerAidl != null) {
            try {
                // A null exception is sent as code 0 with the message "success". Otherwise the
                // exception's own code and message are sent, so an exception with code 5 arrives
                // as onStarted(5, its message).
                int code = 0;
                String msg = "success";
                if (transmissionException != null) {
                    code = transmissionException.getCode();
                    msg = transmissionException.getMessage();
                }
                mServerChangeListenerAidl.onStarted(code, msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStopped(int i) {
        if (mServerChangeListenerAidl != null) {
            try {
                // The stop code is passed through unchanged.
                mServerChangeListenerAidl.onStopped(i);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
