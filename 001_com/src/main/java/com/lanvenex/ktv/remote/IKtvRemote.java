/*
 * Defines a two-method Binder interface for a KTV service, with a Stub for the serving side and a
 * Proxy for callers in other processes. asInterface returns the local object when the binder lives
 * in the same process, and otherwise wraps it in a Proxy that marshals each call into a Parcel
 * transaction. Each method has a fixed transaction code, and both sides write a boolean as an int
 * 1 or 0, after an exception header in the reply. In the Proxy, writing the descriptor, the
 * transact call and Parcel recycling all go through OaidMonitor static methods rather than direct
 * calls.
 */
package com.lanvenex.ktv.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IKtvRemote extends IInterface {
    boolean init() throws RemoteException;
    boolean isPlaying() throws RemoteException;

    abstract class Stub extends Binder implements IKtvRemote {
        private static final String DESCRIPTOR = "com.lanvenex.ktv.remote.IKtvRemote";
        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION and must match on both sides; adding a
         * method means appending a new offset.
         */
        static final int TRANSACTION_init = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 1;
        public Stub() {
            super();
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        public static IKtvRemote asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match skips marshalling entirely; a null binder yields null instead of a
            // Proxy.
            if (iin != null && (iin instanceof IKtvRemote)) {
                return (IKtvRemote) iin;
            }
            return new Proxy(obj);
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the system's descriptor query and is answered with the
                // descriptor string.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_init:
                    // enforceInterface checks the descriptor token the caller wrote before the
                    // method runs.
                    data.enforceInterface(DESCRIPTOR);
                    boolean init = this.init();
                    // The no-exception header comes before the result, matching readException
                    // followed by readInt in the Proxy.
                    reply.writeNoException();
                    reply.writeInt(init ? 1 : 0);
                    return true;
                case TRANSACTION_isPlaying:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isPlaying = this.isPlaying();
                    reply.writeNoException();
                    reply.writeInt(isPlaying ? 1 : 0);
                    return true;
                default:
                    break;
            }
            // Any unknown code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IKtvRemote {
            private IBinder remote;
            Proxy(IBinder remote) {
                this.remote = remote;
            }
            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean init() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean init;
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, TRANSACTION_init, data, reply, 0);
                    // readException rethrows an exception reported by the remote side before the
                    // result is read.
                    reply.readException();
                    init = reply.readInt() != 0;
                } finally {
                    // Both parcels are recycled in finally so they return to the pool even when
                    // the call throws.
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
                return init;
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean isPlaying;
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, TRANSACTION_isPlaying, data, reply, 0);
                    reply.readException();
                    isPlaying = reply.readInt() != 0;
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
                return isPlaying;
            }
        }
    }
}
