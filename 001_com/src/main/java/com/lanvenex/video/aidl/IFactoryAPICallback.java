/*
 * Defines a two-method binder callback and the code that carries its calls between processes.
 * onSuccess takes a string, and onFailure takes an int code and a string. Stub is the receiving
 * side: asInterface gives callers either the local Stub or a Proxy, and onTransact turns
 * transaction codes 1 and 2 back into method calls. Proxy is the sending side and writes the
 * interface token and arguments in the same order onTransact reads them. Default implements both
 * methods as no-ops.
 */
package com.lanvenex.video.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFactoryAPICallback extends IInterface {
    void onFailure(int code, String str) throws RemoteException;

    void onSuccess(String str) throws RemoteException;

    public static abstract class Stub extends Binder implements IFactoryAPICallback {
        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface in asInterface hand back
            // this same object when the caller shares its process.
            attachInterface(this, "com.lanvenex.video.aidl.IFactoryAPICallback");
        }

        /**
         * Returns null for a null binder. Returns the binder's own local object when it already
         * implements this interface, so in-process calls skip parceling. Otherwise it wraps the
         * binder in a new Proxy on every call.
         */
        public static IFactoryAPICallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.lanvenex.video.aidl.IFactoryAPICallback");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IFactoryAPICallback)) {
                return new Proxy(iBinder);
            }
            return (IFactoryAPICallback) queryLocalInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str;
            // Codes 1 through 16777215 must start with the matching interface token, and
            // enforceInterface throws if the sender wrote a different descriptor.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.lanvenex.video.aidl.IFactoryAPICallback");
            }
            // This code lies outside the checked range, so it is answered without a token check by
            // writing back the descriptor string.
            if (code == 1598968902) {
                str = "com.lanvenex.video.aidl.IFactoryAPICallback";
            } else if (code == 1) {
                onSuccess(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                // The int is read before the string because Proxy.onFailure writes them in that
                // order; changing the order on one side only would misread the parcel.
                onFailure(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else {
                // Any code other than 1, 2 or the descriptor query is left to Binder's own
                // handling.
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString(str);
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IFactoryAPICallback {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public void onFailure(int code, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanvenex.video.aidl.IFactoryAPICallback");
                    data.writeInt(code);
                    data.writeString(str);
                    // Code 2 selects the onFailure branch of onTransact. Flag 0 makes this a
                    // two-way call, so it waits for the reply, and readException then rethrows any
                    // exception the receiver reported.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onSuccess(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanvenex.video.aidl.IFactoryAPICallback");
                    data.writeString(str);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Both callbacks do nothing, and asBinder returns null, so this object has no binder of its
     * own.
     */
    public static class Default implements IFactoryAPICallback {
        public IBinder asBinder() {
            return null;
        }

        public void onFailure(int code, String str) throws RemoteException {
        }

        public void onSuccess(String str) throws RemoteException {
        }
    }
}
