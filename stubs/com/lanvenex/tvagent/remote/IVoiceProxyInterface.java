// Stand-in for the voice proxy's AIDL interface IVoiceProxyInterface: what another app calls on the
// voice proxy service (VoiceInterfaceService serves it): the transfer server's and remote device's
// events, the voice session's commands and audio, and callback registration.
package com.lanvenex.tvagent.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

import java.util.List;

public interface IVoiceProxyInterface extends IInterface {

    void onServerStarted(String host, int port) throws RemoteException;

    void onDeviceConnected(DeviceInfo deviceInfo) throws RemoteException;

    void onDeviceDisconnected(DeviceInfo deviceInfo) throws RemoteException;

    void onServerStopped() throws RemoteException;

    /**
     * Connects the voice session; the service fills modelNames with the models it supports.
     */
    void connect(List<String> modelNames) throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    void cancel() throws RemoteException;

    void command(String feedbackPackage) throws RemoteException;

    void writeVoiceData(byte[] bytes) throws RemoteException;

    void registerCallback(IVoiceProxyCallback callback) throws RemoteException;

    void unregisterCallback(IVoiceProxyCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IVoiceProxyInterface {
        private static final String DESCRIPTOR = "com.lanvenex.tvagent.remote.IVoiceProxyInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
