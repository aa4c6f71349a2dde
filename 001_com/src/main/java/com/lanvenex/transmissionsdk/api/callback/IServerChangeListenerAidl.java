package com.lanvenex.transmissionsdk.api.callback;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/**
 * Binder face of an IServerChangeListener; a start failure crosses as its code and message.
 */
public interface IServerChangeListenerAidl extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.lanvenex.transmissionsdk.api.callback.IServerChangeListenerAidl {
        private static final java.lang.String DESCRIPTOR = "com.lanvenex.transmissionsdk.api.callback.IServerChangeListenerAidl";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.lanvenex.transmissionsdk.api.callback.IServerChangeListenerAidl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.lanvenex.transmissionsdk.api.callback.IServerChangeListenerAidl))) {
                return ((com.lanvenex.transmissionsdk.api.callback.IServerChangeListenerAidl) iin);
            }
            return new com.lanvenex.transmissionsdk.api.callback.IServerChangeListenerAidl.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onServerStartBefore: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lanvenex.transmissionsdk.api.model.ServerInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.lanvenex.transmissionsdk.api.model.ServerInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onServerStartBefore(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    this.onStarted(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStopped: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onStopped(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDiscoveryServicesStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDiscoveryServicesStarted();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lanvenex.transmissionsdk.api.model.DeviceInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.lanvenex.transmissionsdk.api.model.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onConnected(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lanvenex.transmissionsdk.api.model.DeviceInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.lanvenex.transmissionsdk.api.model.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onDisconnected(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.lanvenex.transmissionsdk.api.callback.IServerChangeListenerAidl {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onServerStartBefore(com.lanvenex.transmissionsdk.api.model.ServerInfo serverInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    if ((serverInfo != null)) {
                        _data.writeInt(1);
                        serverInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onServerStartBefore, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void onStarted(int code, java.lang.String message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(message);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onStarted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void onStopped(int errorCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeInt(errorCode);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onStopped, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void onDiscoveryServicesStarted() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onDiscoveryServicesStarted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void onConnected(com.lanvenex.transmissionsdk.api.model.DeviceInfo deviceInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    if ((deviceInfo != null)) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onConnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void onDisconnected(com.lanvenex.transmissionsdk.api.model.DeviceInfo deviceInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    if ((deviceInfo != null)) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onDisconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }

        static final int TRANSACTION_onServerStartBefore = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onStarted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onStopped = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onDiscoveryServicesStarted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onDisconnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    }

    void onServerStartBefore(com.lanvenex.transmissionsdk.api.model.ServerInfo serverInfo) throws android.os.RemoteException;

    void onStarted(int code, java.lang.String message) throws android.os.RemoteException;

    void onStopped(int errorCode) throws android.os.RemoteException;

    void onDiscoveryServicesStarted() throws android.os.RemoteException;

    void onConnected(com.lanvenex.transmissionsdk.api.model.DeviceInfo deviceInfo) throws android.os.RemoteException;

    void onDisconnected(com.lanvenex.transmissionsdk.api.model.DeviceInfo deviceInfo) throws android.os.RemoteException;
}
