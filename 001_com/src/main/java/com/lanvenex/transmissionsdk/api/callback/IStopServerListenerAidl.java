/*
 * Binder IPC contract for a single callback that reports a stop with an int business id.
 * Stub.asInterface gives callers the local object when the binder lives in this process, and
 * otherwise wraps the binder in Proxy. Proxy.onStopped hands the descriptor to
 * OaidMonitor.writeParcelToken, writes the id, transacts with TRANSACTION_onStopped and rethrows
 * any exception carried back. On the other side, Stub.onTransact checks the descriptor, reads the
 * id from the same position and calls the implementer's onStopped.
 */
package com.lanvenex.transmissionsdk.api.callback;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IStopServerListenerAidl extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.lanvenex.transmissionsdk.api.callback.IStopServerListenerAidl {
        /**
         * Must be identical on both sides, since enforceInterface rejects a parcel carrying any
         * other token.
         */
        private static final java.lang.String DESCRIPTOR = "com.lanvenex.transmissionsdk.api.callback.IStopServerListenerAidl";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.lanvenex.transmissionsdk.api.callback.IStopServerListenerAidl interface,
         * generating a proxy if needed.
         */
        public static com.lanvenex.transmissionsdk.api.callback.IStopServerListenerAidl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the object attached in the constructor only for a binder
            // in this process, so same-process calls skip parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.lanvenex.transmissionsdk.api.callback.IStopServerListenerAidl))) {
                return ((com.lanvenex.transmissionsdk.api.callback.IStopServerListenerAidl) iin);
            }
            return new com.lanvenex.transmissionsdk.api.callback.IStopServerListenerAidl.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // This is the framework's query for the descriptor; it is answered without
                // enforceInterface because no arguments are read.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStopped: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The id is the only argument, and it is read from the position where
                    // Proxy.onStopped wrote it.
                    _arg0 = data.readInt();
                    this.onStopped(_arg0);
                    // Writes an empty success header, so the caller's readException returns
                    // without throwing.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.lanvenex.transmissionsdk.api.callback.IStopServerListenerAidl {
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
            public void onStopped(int businessId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeInt(businessId);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onStopped, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }

        /**
         * Stub and Proxy must agree on this code; unknown codes fall through to Binder's default
         * handling.
         */
        static final int TRANSACTION_onStopped = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    void onStopped(int businessId) throws android.os.RemoteException;
}
