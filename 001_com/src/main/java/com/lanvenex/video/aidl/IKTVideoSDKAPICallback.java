/*
 * Defines a binder callback with onSuccess(String) and onFailure(int, String) and the code that
 * moves those calls across processes. Stub decodes transaction code 1 into onSuccess and code 2
 * into onFailure. Proxy encodes the same codes and argument orders, routing token writing,
 * transact and recycling through OaidMonitor static methods. asInterface decides which side a
 * caller gets: the local Stub when the binder lives in this process, otherwise a Proxy. Default
 * gives no-op callbacks.
 */
package com.lanvenex.video.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IKTVideoSDKAPICallback extends IInterface {
    void onFailure(int code, String str) throws RemoteException;

    void onSuccess(String str) throws RemoteException;

    public static abstract class Stub extends Binder implements IKTVideoSDKAPICallback {
        public Stub() {
            // Attaching the descriptor lets asInterface find this object locally instead of
            // wrapping it in a Proxy.
            attachInterface(this, "com.lanvenex.video.aidl.IKTVideoSDKAPICallback");
        }

        /**
         * A null binder gives null. A binder whose local interface implements
         * IKTVideoSDKAPICallback is cast and returned directly. Otherwise a fresh Proxy wraps it,
         * so two calls with one remote binder give two Proxy objects.
         */
        public static IKTVideoSDKAPICallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.lanvenex.video.aidl.IKTVideoSDKAPICallback");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IKTVideoSDKAPICallback)) {
                return new Proxy(iBinder);
            }
            return (IKTVideoSDKAPICallback) queryLocalInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str;
            // The token check applies only to codes 1 through 16777215 and throws when the
            // incoming descriptor differs from this interface's.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.lanvenex.video.aidl.IKTVideoSDKAPICallback");
            }
            // The descriptor query skips the token check and replies with the descriptor string.
            if (code == 1598968902) {
                str = "com.lanvenex.video.aidl.IKTVideoSDKAPICallback";
            } else if (code == 1) {
                onSuccess(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                // The int is read first and then the string, the order in which Proxy.onFailure
                // writes them.
                onFailure(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else {
                // Codes other than 1, 2 and the descriptor query fall through to Binder.
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString(str);
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IKTVideoSDKAPICallback {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Returns the same descriptor string that Stub attaches and that every Proxy call
             * writes as its token.
             */
            public String getInterfaceDescriptor() {
                return "com.lanvenex.video.aidl.IKTVideoSDKAPICallback";
            }

            public void onFailure(int code, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.video.aidl.IKTVideoSDKAPICallback");
                    data.writeInt(code);
                    data.writeString(str);
                    // Code 2 is the onFailure branch of onTransact. With flag 0 the call waits for
                    // the reply, and readException then rethrows what the receiver reported.
                    OaidMonitor.binderTransact(this.mRemote, 2, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling sits in the finally block so both parcels are released even when
                    // the transaction or readException throws.
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            public void onSuccess(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.video.aidl.IKTVideoSDKAPICallback");
                    data.writeString(str);
                    // Code 1 is the onSuccess branch on the receiving side.
                    OaidMonitor.binderTransact(this.mRemote, 1, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
        }
    }

    /**
     * Both callbacks are empty and asBinder returns null, so this object has no binder to send.
     */
    public static class Default implements IKTVideoSDKAPICallback {
        public IBinder asBinder() {
            return null;
        }

        public void onFailure(int code, String str) throws RemoteException {
        }

        public void onSuccess(String str) throws RemoteException {
        }
    }
}
