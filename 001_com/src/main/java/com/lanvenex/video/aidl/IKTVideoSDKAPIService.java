/*
 * Defines a four-method binder service together with its receiving Stub and sending Proxy. Codes 1
 * and 2 carry requestActList and requestData, each of which passes strings plus an
 * IKTVideoSDKAPICallback binder. Code 3 carries isSupportApi, the only method that writes a value
 * into the reply. Code 4 carries setData, which passes only strings. Proxy writes each method's
 * strings in parameter order followed by any callback binder, and Stub.onTransact reads them back
 * in that same order. Proxy routes token writing, transact and parcel recycling through
 * OaidMonitor static methods.
 */
package com.lanvenex.video.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IKTVideoSDKAPIService extends IInterface {
    boolean isSupportApi(String str) throws RemoteException;

    void requestActList(String str, String str2, String str3, IKTVideoSDKAPICallback iKTVideoSDKAPICallback) throws RemoteException;

    void requestData(String str, String str2, String str3, String str4, IKTVideoSDKAPICallback iKTVideoSDKAPICallback) throws RemoteException;

    void setData(String str, String str2, String str3) throws RemoteException;

    public static abstract class Stub extends Binder implements IKTVideoSDKAPIService {
        public Stub() {
            attachInterface(this, "com.lanvenex.video.aidl.IKTVideoSDKAPIService");
        }

        /**
         * Returns null for a null binder and the local object when it already implements
         * IKTVideoSDKAPIService. Any other binder is wrapped in a new Proxy, so calls then go
         * through parcels.
         */
        public static IKTVideoSDKAPIService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.lanvenex.video.aidl.IKTVideoSDKAPIService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IKTVideoSDKAPIService)) {
                return new Proxy(iBinder);
            }
            return (IKTVideoSDKAPIService) queryLocalInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str;
            // Each method code (1 to 4) lies in this range, so each must arrive with this
            // interface's token or enforceInterface throws.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.lanvenex.video.aidl.IKTVideoSDKAPIService");
            }
            // The descriptor query lies outside that range and is answered with the descriptor
            // string and no token check.
            if (code == 1598968902) {
                str = "com.lanvenex.video.aidl.IKTVideoSDKAPIService";
            } else if (code == 1) {
                // Three strings are read in argument order, then the callback binder. A null
                // binder reaches requestActList as a null callback.
                requestActList(data.readString(), data.readString(), data.readString(), IKTVideoSDKAPICallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                // Same layout as requestActList but with four strings before the callback. The
                // fourth string must be read before readStrongBinder, or the binder read would hit
                // string data.
                requestData(data.readString(), data.readString(), data.readString(), data.readString(), IKTVideoSDKAPICallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                // Calls isSupportApi before writing anything into the reply, so an exception
                // thrown by it means writeNoException and the result are never written.
                boolean isSupportApi = isSupportApi(data.readString());
                reply.writeNoException();
                // The boolean travels as an int: true becomes 1 and false 0, and
                // Proxy.isSupportApi turns any nonzero value back into true.
                reply.writeInt(isSupportApi ? 1 : 0);
                return true;
            } else if (code == 4) {
                // setData carries no callback, so only three strings are read.
                setData(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            } else {
                // Any other code is passed to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString(str);
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IKTVideoSDKAPIService {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Matches the descriptor that Stub attaches and that each Proxy call writes as its
             * token.
             */
            public String getInterfaceDescriptor() {
                return "com.lanvenex.video.aidl.IKTVideoSDKAPIService";
            }

            /**
             * Sends code 3 and waits for the reply. readException must run before readInt because
             * the receiver writes the no-exception marker ahead of the result.
             */
            public boolean isSupportApi(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.video.aidl.IKTVideoSDKAPIService");
                    data.writeString(str);
                    OaidMonitor.binderTransact(this.mRemote, 3, data, reply, 0);
                    reply.readException();
                    // Reverses Stub's encoding: for example a reply int of 1 gives true and 0
                    // gives false.
                    return reply.readInt() != 0;
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            /**
             * Writes three strings and then the callback binder, matching code 1's read order in
             * onTransact. The call returns once the receiver's requestActList returns, and results
             * come back later through the callback.
             */
            public void requestActList(String str, String str2, String str3, IKTVideoSDKAPICallback iKTVideoSDKAPICallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.video.aidl.IKTVideoSDKAPIService");
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    // Sends the callback as a binder so the receiving process can call onSuccess
                    // or onFailure on it.
                    data.writeStrongInterface(iKTVideoSDKAPICallback);
                    OaidMonitor.binderTransact(this.mRemote, 1, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            /**
             * Code 2 layout: four strings, then the callback binder. A changed order here without
             * the same change in onTransact would shift every field.
             */
            public void requestData(String str, String str2, String str3, String str4, IKTVideoSDKAPICallback iKTVideoSDKAPICallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.video.aidl.IKTVideoSDKAPIService");
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    data.writeString(str4);
                    data.writeStrongInterface(iKTVideoSDKAPICallback);
                    OaidMonitor.binderTransact(this.mRemote, 2, data, reply, 0);
                    reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            /**
             * Sends code 4 with three strings and no callback, then waits for the reply and
             * rethrows any reported exception.
             */
            public void setData(String str, String str2, String str3) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.video.aidl.IKTVideoSDKAPIService");
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    OaidMonitor.binderTransact(this.mRemote, 4, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go to OaidMonitor.parcelRecycle even when the call throws.
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
        }
    }

    /**
     * Every method in this implementation does nothing, and asBinder returns null.
     */
    public static class Default implements IKTVideoSDKAPIService {
        public IBinder asBinder() {
            return null;
        }

        /**
         * Reports every API as unsupported.
         */
        public boolean isSupportApi(String str) throws RemoteException {
            return false;
        }

        public void requestActList(String str, String str2, String str3, IKTVideoSDKAPICallback iKTVideoSDKAPICallback) throws RemoteException {
        }

        public void requestData(String str, String str2, String str3, String str4, IKTVideoSDKAPICallback iKTVideoSDKAPICallback) throws RemoteException {
        }

        public void setData(String str, String str2, String str3) throws RemoteException {
        }
    }
}
