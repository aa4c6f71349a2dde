/*
 * Binder IPC contract for an auth service. Clients set app info, query an int auth status, request
 * auth, report an error, and register or unregister an IThirdPartyAuthCallback through which
 * results come back. Stub.onTransact dispatches codes 1 to 6 to these methods, reading arguments
 * in the order Proxy writes them, and asInterface picks between the local Stub and a Proxy. Proxy
 * routes token writing, transact and parcel recycling through OaidMonitor wrappers rather than
 * calling Parcel and IBinder directly. Default does nothing and reports status 0.
 */
package com.lanvenex.video.thirdparty;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IThirdPartyAuthService extends IInterface {

    public static abstract class Stub extends Binder implements IThirdPartyAuthService {

        private static class Proxy implements IThirdPartyAuthService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthService
            public void setAppInfo(String ver, String pwd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.video.thirdparty.IThirdPartyAuthService");
                    data.writeString(ver);
                    data.writeString(pwd);
                    OaidMonitor.binderTransact(this.remote, 1, data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthService
            public int queryAuthStatus(String pkgName, String appId, String appKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.video.thirdparty.IThirdPartyAuthService");
                    data.writeString(pkgName);
                    data.writeString(appId);
                    data.writeString(appKey);
                    OaidMonitor.binderTransact(this.remote, 2, data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthService
            public void requestAuth(String pkgName, String appId, int version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.video.thirdparty.IThirdPartyAuthService");
                    data.writeString(pkgName);
                    data.writeString(appId);
                    data.writeInt(version);
                    OaidMonitor.binderTransact(this.remote, 3, data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthService
            public void reportError(int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.video.thirdparty.IThirdPartyAuthService");
                    data.writeInt(code);
                    data.writeString(msg);
                    OaidMonitor.binderTransact(this.remote, 4, data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthService
            public void registerCallback(IThirdPartyAuthCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.video.thirdparty.IThirdPartyAuthService");
                    data.writeStrongInterface(callback);
                    OaidMonitor.binderTransact(this.remote, 5, data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthService
            public void unregisterCallback(IThirdPartyAuthCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.lanvenex.video.thirdparty.IThirdPartyAuthService");
                    data.writeStrongInterface(callback);
                    OaidMonitor.binderTransact(this.remote, 6, data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public Stub() {
            attachInterface(this, "com.lanvenex.video.thirdparty.IThirdPartyAuthService");
        }

        /**
         * A null binder gives null. A same-process lookup returns the service object itself, so
         * calls skip marshalling.
         */
        public static IThirdPartyAuthService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.lanvenex.video.thirdparty.IThirdPartyAuthService");
            if (iin == null || !(iin instanceof IThirdPartyAuthService)) {
                return new Proxy(binder);
            }
            return (IThirdPartyAuthService) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes 1 through 16777215 must carry this interface's token.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.lanvenex.video.thirdparty.IThirdPartyAuthService");
            }
            // Descriptor query: replies with the descriptor string without calling any method.
            if (code == 1598968902) {
                reply.writeString("com.lanvenex.video.thirdparty.IThirdPartyAuthService");
                return true;
            }
            switch (code) {
                case 1:
                    setAppInfo(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    // The result is written after writeNoException, which matches Proxy reading
                    // the exception header first and then the int.
                    int _result = queryAuthStatus(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case 3:
                    requestAuth(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 4:
                    reportError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case 5:
                    // The received binder is wrapped by the callback Stub's asInterface. That
                    // gives a Proxy when the client is in another process, and null when a null
                    // binder was sent.
                    registerCallback(IThirdPartyAuthCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 6:
                    unregisterCallback(IThirdPartyAuthCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Unknown codes go to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Every method does nothing, queryAuthStatus returns 0, and asBinder returns null.
     */
    class Default implements IThirdPartyAuthService {
        @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthService
        public void reportError(int code, String msg) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthService
        public int queryAuthStatus(String pkgName, String appId, String appKey) throws RemoteException {
            return 0;
        }

        @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthService
        public void requestAuth(String pkgName, String appId, int version) throws RemoteException {
        }

        @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthService
        public void setAppInfo(String ver, String pwd) throws RemoteException {
        }

        @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthService
        public void unregisterCallback(IThirdPartyAuthCallback callback) throws RemoteException {
        }

        @Override // com.lanvenex.video.thirdparty.IThirdPartyAuthService
        public void registerCallback(IThirdPartyAuthCallback callback) throws RemoteException {
        }
    }

    int queryAuthStatus(String pkgName, String appId, String appKey) throws RemoteException;

    void registerCallback(IThirdPartyAuthCallback callback) throws RemoteException;

    void reportError(int code, String msg) throws RemoteException;

    void requestAuth(String pkgName, String appId, int version) throws RemoteException;

    void setAppInfo(String ver, String pwd) throws RemoteException;

    void unregisterCallback(IThirdPartyAuthCallback callback) throws RemoteException;
}
