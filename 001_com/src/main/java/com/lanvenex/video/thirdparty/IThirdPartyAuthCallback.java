/*
 * Binder IPC contract for delivering auth results as success, response and failure calls. Stub is
 * the receiving side: onTransact checks the interface token, reads arguments in the order Proxy
 * wrote them and calls the matching method. asInterface returns the local object within the same
 * process and wraps a remote binder in Proxy otherwise. Codes 1, 2 and 3 tie each Proxy method to
 * its onTransact branch, so a code, argument order or descriptor changed on one side only breaks
 * calls. Default is a no-op implementation.
 */
package com.lanvenex.video.thirdparty;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IThirdPartyAuthCallback extends IInterface {

    public static abstract class Stub extends Binder implements IThirdPartyAuthCallback {

        private static class Proxy implements IThirdPartyAuthCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthCallback
            public void onAuthSuccess(int requestId, String appId, String appKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanvenex.video.thirdparty.IThirdPartyAuthCallback");
                    data.writeInt(requestId);
                    data.writeString(appId);
                    data.writeString(appKey);
                    this.remote.transact(1, data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthCallback
            public void onAuthResponse(int requestId, String appId, String appKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanvenex.video.thirdparty.IThirdPartyAuthCallback");
                    data.writeInt(requestId);
                    data.writeString(appId);
                    data.writeString(appKey);
                    this.remote.transact(2, data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthCallback
            public void onAuthFailed(int errorCode, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanvenex.video.thirdparty.IThirdPartyAuthCallback");
                    data.writeInt(errorCode);
                    data.writeString(msg);
                    this.remote.transact(3, data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public Stub() {
            attachInterface(this, "com.lanvenex.video.thirdparty.IThirdPartyAuthCallback");
        }

        /**
         * A null binder gives null. A local Stub found by descriptor is returned directly with no
         * marshalling, and anything else is wrapped in a Proxy.
         */
        public static IThirdPartyAuthCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.lanvenex.video.thirdparty.IThirdPartyAuthCallback");
            if (iin == null || !(iin instanceof IThirdPartyAuthCallback)) {
                return new Proxy(binder);
            }
            return (IThirdPartyAuthCallback) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 16777215 are the user call range, so only those require the caller's
            // interface token; the descriptor query skips the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.lanvenex.video.thirdparty.IThirdPartyAuthCallback");
            }
            // IBinder.INTERFACE_TRANSACTION: answers with the descriptor string without calling
            // any method.
            if (code == 1598968902) {
                reply.writeString("com.lanvenex.video.thirdparty.IThirdPartyAuthCallback");
                return true;
            } else if (code == 1) {
                onAuthSuccess(data.readInt(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                onAuthResponse(data.readInt(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != 3) {
                return super.onTransact(code, data, reply, flags);
            } else {
                onAuthFailed(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
        }
    }

    /**
     * Every method does nothing and asBinder returns null, so it can be passed where a callback is
     * required without any IPC.
     */
    class Default implements IThirdPartyAuthCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthCallback
        public void onAuthFailed(int errorCode, String msg) throws RemoteException {
        }

        @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthCallback
        public void onAuthResponse(int requestId, String appId, String appKey) throws RemoteException {
        }

        @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthCallback
        public void onAuthSuccess(int requestId, String appId, String appKey) throws RemoteException {
        }
    }

    void onAuthFailed(int errorCode, String msg) throws RemoteException;

    void onAuthResponse(int requestId, String appId, String appKey) throws RemoteException;

    void onAuthSuccess(int requestId, String appId, String appKey) throws RemoteException;
}
