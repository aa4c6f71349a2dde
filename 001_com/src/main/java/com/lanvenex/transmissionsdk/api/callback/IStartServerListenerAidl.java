package com.lanvenex.transmissionsdk.api.callback;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/**
 * Binder face of an IStartServerListener; a failure crosses as its code and message.
 */
public interface IStartServerListenerAidl extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.lanvenex.transmissionsdk.api.callback.IStartServerListenerAidl {
        private static final java.lang.String DESCRIPTOR = "com.lanvenex.transmissionsdk.api.callback.IStartServerListenerAidl";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.lanvenex.transmissionsdk.api.callback.IStartServerListenerAidl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.lanvenex.transmissionsdk.api.callback.IStartServerListenerAidl))) {
                return ((com.lanvenex.transmissionsdk.api.callback.IStartServerListenerAidl) iin);
            }
            return new com.lanvenex.transmissionsdk.api.callback.IStartServerListenerAidl.Stub.Proxy(obj);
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
                case TRANSACTION_done: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    this.done(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.lanvenex.transmissionsdk.api.callback.IStartServerListenerAidl {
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
            public void done(int code, java.lang.String message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(message);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_done, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }

        static final int TRANSACTION_done = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    void done(int code, java.lang.String message) throws android.os.RemoteException;
}
