/*
 * Defines the binder callback through which the other side can read a value, write a value, invoke
 * a method and deliver an event, each identified by a name or event type plus Bundles. Stub
 * decodes each of the four transaction codes into the matching method on the subclass, and Proxy
 * encodes calls in the same field order and reads the reply. The three value-returning methods
 * send their Bundle back through the nullable _Parcel encoding, while onEvent returns only the
 * no-exception marker. onCall carries an IIPCCall callback across as a binder, which the receiving
 * side rewraps.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IIPCClientCallback extends android.os.IInterface {
    /**
     * name, key and type travel as plain fields and param as a nullable Bundle; the returned
     * Bundle may be null.
     */
    public android.os.Bundle onGetValue(java.lang.String name, java.lang.String key, int type, android.os.Bundle param) throws android.os.RemoteException;

    /**
     * Like onGetValue but also carries val, which sits ahead of param in the parcel.
     */
    public android.os.Bundle onSetValue(java.lang.String name, java.lang.String key, int type, android.os.Bundle val, android.os.Bundle param) throws android.os.RemoteException;

    /**
     * callback may be null; it crosses as a binder and arrives as whatever
     * IIPCCall.Stub.asInterface yields.
     */
    public android.os.Bundle onCall(java.lang.String name, java.lang.String method, android.os.Bundle arg, IIPCCall callback, Bundle param) throws android.os.RemoteException;

    /**
     * Has no result, yet Proxy still reads Stub's reply and rethrows any exception it carries.
     */
    public void onEvent(java.lang.String eventType, android.os.Bundle val, Bundle param) throws android.os.RemoteException;

    /**
     * Inert fallback: the value methods return null, onEvent does nothing and asBinder is null.
     */
    class Default implements IIPCClientCallback {
        @Override
        public android.os.Bundle onGetValue(java.lang.String name, java.lang.String key, int type, android.os.Bundle param) throws android.os.RemoteException {
            return null;
        }

        @Override
        public android.os.Bundle onSetValue(java.lang.String name, java.lang.String key, int type, android.os.Bundle val, android.os.Bundle param) throws android.os.RemoteException {
            return null;
        }

        @Override
        public android.os.Bundle onCall(java.lang.String name, java.lang.String method, android.os.Bundle arg, IIPCCall callback, Bundle param) throws android.os.RemoteException {
            return null;
        }

        @Override
        public void onEvent(java.lang.String eventType, android.os.Bundle val, Bundle param) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends android.os.Binder implements IIPCClientCallback {
        public Stub() {
            // Registering under DESCRIPTOR lets asInterface in the same process return this object
            // directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IIPCClientCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the object itself, so calls skip parceling and Bundles are
            // passed by reference.
            if (((iin != null) && (iin instanceof IIPCClientCallback))) {
                return ((IIPCClientCallback) iin);
            }
            return new IIPCClientCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface token is enforced only for the user-defined code range, which covers
            // all four codes below.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onGetValue: {
                    // Read order name, key, type, param must mirror Proxy.onGetValue's writes.
                    String name = data.readString();
                    String key = data.readString();
                    int type = data.readInt();
                    Bundle param = _Parcel.readTypedObject(data, Bundle.CREATOR);
                    Bundle _result = onGetValue(name, key, type, param);
                    reply.writeNoException();
                    // A null result is sent as the single 0 flag and read back as null by the
                    // Proxy.
                    _Parcel.writeTypedObject(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_onSetValue: {
                    String name = data.readString();
                    String key = data.readString();
                    int type = data.readInt();
                    // val comes before param here, matching Proxy.onSetValue; swapping them would
                    // hand each argument the other's contents.
                    Bundle val = _Parcel.readTypedObject(data, Bundle.CREATOR);
                    Bundle param = _Parcel.readTypedObject(data, Bundle.CREATOR);
                    Bundle _result = this.onSetValue(name, key, type, val, param);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_onCall: {
                    String name = data.readString();
                    String method = data.readString();
                    Bundle arg = _Parcel.readTypedObject(data, Bundle.CREATOR);
                    // A null binder from the sender gives a null callback, since asInterface
                    // returns null for null.
                    IIPCCall callback = IIPCCall.Stub.asInterface(data.readStrongBinder());
                    Bundle param = _Parcel.readTypedObject(data, Bundle.CREATOR);
                    Bundle _result = onCall(name, method, arg, callback, param);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    String eventType = data.readString();
                    Bundle val = _Parcel.readTypedObject(data, Bundle.CREATOR);
                    Bundle param = _Parcel.readTypedObject(data, Bundle.CREATOR);
                    onEvent(eventType, val, param);
                    // Only the no-exception marker is written, which Proxy.onEvent checks with
                    // readException.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IIPCClientCallback {
            /**
             * The remote binder every proxied call is sent to and that asBinder hands out.
             */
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
            public android.os.Bundle onGetValue(String name, String key, int type, Bundle param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    // Each Proxy method passes the descriptor first, then writes the fields in the
                    // order the matching Stub case reads them.
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeString(key);
                    _data.writeInt(type);
                    _Parcel.writeTypedObject(_data, param, 0);
                    // Flags 0 requests a synchronous transaction rather than a one-way one.
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onGetValue, _data, _reply, 0);
                    // Throws if the Stub side recorded an exception, so no result is read in that
                    // case.
                    _reply.readException();
                    _result = _Parcel.readTypedObject(_reply, Bundle.CREATOR);
                } finally {
                    // The finally block recycles both parcels on every path; _result is fully
                    // built before they are released.
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public android.os.Bundle onSetValue(String name, String key, int type, Bundle val, Bundle param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeString(key);
                    _data.writeInt(type);
                    // val and then param are each written with the presence flag, so either may be
                    // null.
                    _Parcel.writeTypedObject(_data, val, 0);
                    _Parcel.writeTypedObject(_data, param, 0);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onSetValue, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTypedObject(_reply, Bundle.CREATOR);
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public android.os.Bundle onCall(String name, String method, Bundle arg, IIPCCall callback, Bundle param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeString(method);
                    _Parcel.writeTypedObject(_data, arg, 0);
                    // writeStrongInterface sends callback's binder, or a null binder when callback
                    // is null.
                    _data.writeStrongInterface(callback);
                    _Parcel.writeTypedObject(_data, param, 0);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onCall, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTypedObject(_reply, Bundle.CREATOR);
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public void onEvent(String eventType, Bundle val, Bundle param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(eventType);
                    _Parcel.writeTypedObject(_data, val, 0);
                    _Parcel.writeTypedObject(_data, param, 0);
                    // onEvent still passes flags 0 and then reads the reply, so an exception
                    // recorded by Stub is rethrown here despite there being no return value.
                    OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_onEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }

        /**
         * The four codes are consecutive from FIRST_CALL_TRANSACTION and pair each method with its
         * Stub case; both ends must use the same numbering.
         */
        static final int TRANSACTION_onGetValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onSetValue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

    }

    /**
     * Must be identical in sender and receiver: it is attached in Stub, checked by
     * enforceInterface and returned for INTERFACE_TRANSACTION.
     */
    public static final java.lang.String DESCRIPTOR = "com.lanvenex.component.ipc.IIPCClientCallback";

    /**
     * Same encoding as IIPCCall._Parcel: int 1 then the body for a present value, int 0 alone for
     * null; reading treats any nonzero flag as present.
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
