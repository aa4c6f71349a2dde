package com.lanvenex.transmissionsdk.api.callback;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/**
 * Binder face of an IFrameEvent: its commands, its business and the frames it receives.
 */
public interface IFrameEventAidl extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.lanvenex.transmissionsdk.api.callback.IFrameEventAidl {
        private static final java.lang.String DESCRIPTOR = "com.lanvenex.transmissionsdk.api.callback.IFrameEventAidl";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.lanvenex.transmissionsdk.api.callback.IFrameEventAidl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.lanvenex.transmissionsdk.api.callback.IFrameEventAidl))) {
                return ((com.lanvenex.transmissionsdk.api.callback.IFrameEventAidl) iin);
            }
            return new com.lanvenex.transmissionsdk.api.callback.IFrameEventAidl.Stub.Proxy(obj);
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
                case TRANSACTION_cmdList: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] _result = this.cmdList();
                    reply.writeNoException();
                    reply.writeIntArray(_result);
                    return true;
                }
                case TRANSACTION_getBusiness: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lanvenex.transmissionsdk.api.callback.BusinessAidl _result = this.getBusiness();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_onReceive: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lanvenex.transmissionsdk.api.model.TmFrame _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.lanvenex.transmissionsdk.api.model.TmFrame.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    com.lanvenex.transmissionsdk.api.model.DeviceInfo _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = com.lanvenex.transmissionsdk.api.model.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onReceive(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.lanvenex.transmissionsdk.api.callback.IFrameEventAidl {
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
            public int[] cmdList() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int[] _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_cmdList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createIntArray();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public com.lanvenex.transmissionsdk.api.callback.BusinessAidl getBusiness() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.lanvenex.transmissionsdk.api.callback.BusinessAidl _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getBusiness, _data, _reply, 0);
                    _reply.readException();
                    _result = com.lanvenex.transmissionsdk.api.callback.BusinessAidl.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public void onReceive(com.lanvenex.transmissionsdk.api.model.TmFrame frame, com.lanvenex.transmissionsdk.api.model.DeviceInfo deviceInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    if ((frame != null)) {
                        _data.writeInt(1);
                        frame.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((deviceInfo != null)) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onReceive, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }

        static final int TRANSACTION_cmdList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getBusiness = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onReceive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    int[] cmdList() throws android.os.RemoteException;

    com.lanvenex.transmissionsdk.api.callback.BusinessAidl getBusiness() throws android.os.RemoteException;

    void onReceive(com.lanvenex.transmissionsdk.api.model.TmFrame frame, com.lanvenex.transmissionsdk.api.model.DeviceInfo deviceInfo) throws android.os.RemoteException;
}
