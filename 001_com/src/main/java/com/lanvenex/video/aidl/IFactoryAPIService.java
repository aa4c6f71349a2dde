/*
 * Defines a one-method binder service, fetchFactoryData, which takes a string and a callback
 * object. Stub.onTransact decodes transaction code 1 by reading the string and then the callback
 * binder, and turns that binder back into an IFactoryAPICallback through its Stub.asInterface.
 * Proxy writes the same two fields in the same order. It sends the token, the transaction and
 * parcel recycling through static OaidMonitor methods rather than calling Parcel and IBinder
 * directly. Because the method returns void, any result can only reach the caller through the
 * callback.
 */
package com.lanvenex.video.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IFactoryAPIService extends IInterface {
    void fetchFactoryData(String str, IFactoryAPICallback iFactoryAPICallback) throws RemoteException;

    public static abstract class Stub extends Binder implements IFactoryAPIService {
        public Stub() {
            attachInterface(this, "com.lanvenex.video.aidl.IFactoryAPIService");
        }

        /**
         * Uses the same lookup as the callback: null in gives null out, a local IFactoryAPIService
         * is returned as is, and anything else gets a new Proxy.
         */
        public static IFactoryAPIService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.lanvenex.video.aidl.IFactoryAPIService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IFactoryAPIService)) {
                return new Proxy(iBinder);
            }
            return (IFactoryAPIService) queryLocalInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str;
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.lanvenex.video.aidl.IFactoryAPIService");
            }
            if (code == 1598968902) {
                str = "com.lanvenex.video.aidl.IFactoryAPIService";
            } else if (code == 1) {
                // The string is read before the binder to match the write order in Proxy. A null
                // binder yields a null callback, because asInterface returns null for null.
                fetchFactoryData(data.readString(), IFactoryAPICallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else {
                // Only code 1 and the descriptor query are handled here; anything else goes to
                // Binder.
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString(str);
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IFactoryAPIService {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public void fetchFactoryData(String str, IFactoryAPICallback iFactoryAPICallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.video.aidl.IFactoryAPIService");
                    data.writeString(str);
                    // Sends the callback's binder so the receiving process can call back into this
                    // one. It has to follow the string to match onTransact's read order.
                    data.writeStrongInterface(iFactoryAPICallback);
                    // Code 1 is the fetchFactoryData branch of onTransact. Flag 0 means this
                    // blocks until the reply arrives, and only then is readException checked.
                    OaidMonitor.binderTransact(this.mRemote, 1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Reply and data are both handed to OaidMonitor.parcelRecycle in the finally
                    // block, so this also runs when the transaction throws.
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
        }
    }

    /**
     * Does nothing with the string and never calls the callback, and asBinder returns null.
     */
    public static class Default implements IFactoryAPIService {
        public IBinder asBinder() {
            return null;
        }

        public void fetchFactoryData(String str, IFactoryAPICallback iFactoryAPICallback) throws RemoteException {
        }
    }
}
