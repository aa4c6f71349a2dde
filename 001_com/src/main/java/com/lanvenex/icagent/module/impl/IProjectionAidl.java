package com.lanvenex.icagent.module.impl;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/**
 * Binder face of the projection module: screen mirroring and casting.
 */
public interface IProjectionAidl extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.lanvenex.icagent.module.impl.IProjectionAidl {
        private static final java.lang.String DESCRIPTOR = "com.lanvenex.icagent.module.impl.IProjectionAidl";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.lanvenex.icagent.module.impl.IProjectionAidl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.lanvenex.icagent.module.impl.IProjectionAidl))) {
                return ((com.lanvenex.icagent.module.impl.IProjectionAidl) iin);
            }
            return new com.lanvenex.icagent.module.impl.IProjectionAidl.Stub.Proxy(obj);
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
                case TRANSACTION_controlMirror: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    int _arg1 = data.readInt();
                    this.controlMirror(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lanvenex.transmissionsdk.api.model.ProjectionParam _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.lanvenex.transmissionsdk.api.model.ProjectionParam.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.start(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopCast: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.stopCast(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.lanvenex.icagent.module.impl.IProjectionAidl {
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
            public void controlMirror(boolean isStart, int type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeInt(((isStart) ? (1) : (0)));
                    _data.writeInt(type);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_controlMirror, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void start(com.lanvenex.transmissionsdk.api.model.ProjectionParam projectionParam) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    if ((projectionParam != null)) {
                        _data.writeInt(1);
                        projectionParam.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void stop() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void stopCast(int castType) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeInt(castType);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_stopCast, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }

        static final int TRANSACTION_controlMirror = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_start = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopCast = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    }

    void controlMirror(boolean isStart, int type) throws android.os.RemoteException;

    void start(com.lanvenex.transmissionsdk.api.model.ProjectionParam projectionParam) throws android.os.RemoteException;

    void stop() throws android.os.RemoteException;

    void stopCast(int castType) throws android.os.RemoteException;
}
