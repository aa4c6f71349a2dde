/*
 * Defines a one-method binder interface, call, that passes a method name, an argument Bundle, a
 * callback of the same interface and a parameter Bundle, and returns a Bundle. Stub is the
 * receiving side: it decodes incoming transactions and hands them to the subclass's call. Proxy is
 * the sending side: it writes the arguments in the order Stub reads them and then reads the reply.
 * Nullable Bundles use _Parcel's presence-flag encoding on both sides, and DESCRIPTOR ties the two
 * ends together.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IIPCCall extends android.os.IInterface {
    public android.os.Bundle call(java.lang.String method, android.os.Bundle arg, IIPCCall callback, Bundle param) throws android.os.RemoteException;

    /**
     * No-op implementation: call returns null and there is no binder.
     */
    class Default implements IIPCCall {
        @Override
        public android.os.Bundle call(java.lang.String method, android.os.Bundle arg, IIPCCall callback, Bundle param) throws android.os.RemoteException {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends android.os.Binder implements IIPCCall {
        public Stub() {
            // Registers this object under DESCRIPTOR so asInterface in the same process finds it
            // through queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IIPCCall asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match skips parceling entirely; any other binder, including a remote one,
            // gets a Proxy.
            if (((iin != null) && (iin instanceof IIPCCall))) {
                return ((IIPCCall) iin);
            }
            return new IIPCCall.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user-defined codes carry the interface token, so system codes such as
            // INTERFACE_TRANSACTION are answered without the check.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_call: {
                    // Fields are read in exactly the order Proxy.call writes them; reordering
                    // either side misreads the parcel.
                    String method = data.readString();
                    Bundle arg = _Parcel.readTypedObject(data, Bundle.CREATOR);
                    IIPCCall callback = IIPCCall.Stub.asInterface(data.readStrongBinder());
                    Bundle param = _Parcel.readTypedObject(data, Bundle.CREATOR);
                    Bundle _result = call(method, arg, callback, param);
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as a return value; a null
                    // result goes out as just the 0 flag.
                    _Parcel.writeTypedObject(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IIPCCall {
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
            public android.os.Bundle call(java.lang.String method, android.os.Bundle arg, IIPCCall callback, Bundle param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(method);
                    _Parcel.writeTypedObject(_data, arg, 0);
                    _data.writeStrongInterface(callback);
                    _Parcel.writeTypedObject(_data, param, 0);
                    // Flags 0 requests a synchronous transaction rather than a one-way one.
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_call, _data, _reply, 0);
                    // Throws if the reply carries an exception instead of the writeNoException
                    // marker, before the result is read.
                    _reply.readException();
                    _result = _Parcel.readTypedObject(_reply, Bundle.CREATOR);
                } finally {
                    // Both parcels are recycled whether or not the transaction throws; the result
                    // Bundle was already built from the reply.
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }
        }

        /**
         * The only code this Stub handles, so it must match on both ends.
         */
        static final int TRANSACTION_call = android.os.IBinder.FIRST_CALL_TRANSACTION;
    }

    public static final java.lang.String DESCRIPTOR = "com.lanvenex.component.ipc.IIPCCall";

    /**
     * Encodes a nullable Parcelable as an int flag plus body: writing null emits 0, a Bundle emits
     * 1 then its contents, and any nonzero flag on read means a body follows.
     */
    class _Parcel {
        public static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        public static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
