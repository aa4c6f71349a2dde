/*
 * Binder contract with the same shape as IThirdPartyAuthCallback: a success call and a response
 * call, each carrying an int and two strings, plus a failure call carrying an int and a message.
 * Stub.onTransact checks the interface token for call codes, answers the descriptor query, and
 * maps codes 1, 2 and 3 to onNoticeSuccess, onNoticeResponse and onNoticeFailed. Default does
 * nothing.
 */
package com.lanvenex.video.thirdparty;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IThirdPartyNoticeVideo extends IInterface {

    public static abstract class Stub extends Binder implements IThirdPartyNoticeVideo {

        private static abstract class Proxy implements IThirdPartyNoticeVideo {
            private IBinder remote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public Stub() {
            attachInterface(this, "com.lanvenex.video.thirdparty.IThirdPartyNoticeVideo");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes 1 through 16777215 require the sender's interface token.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.lanvenex.video.thirdparty.IThirdPartyNoticeVideo");
            }
            if (code == 1598968902) {
                reply.writeString("com.lanvenex.video.thirdparty.IThirdPartyNoticeVideo");
                return true;
            } else if (code == 1) {
                // Arguments are read as an int, then two strings, so a sender must write them in
                // that order under code 1; code 2 uses the same layout.
                onNoticeSuccess(data.readInt(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                onNoticeResponse(data.readInt(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != 3) {
                return super.onTransact(code, data, reply, flags);
            } else {
                onNoticeFailed(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
        }
    }

    /**
     * Each method does nothing and asBinder returns null.
     */
    class Default implements IThirdPartyNoticeVideo {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.lanvenex.video.thirdparty.IThirdPartyNoticeVideo
        public void onNoticeFailed(int errorCode, String msg) throws RemoteException {
        }

        @Override // com.lanvenex.video.thirdparty.IThirdPartyNoticeVideo
        public void onNoticeResponse(int requestId, String first, String second) throws RemoteException {
        }

        @Override // com.lanvenex.video.thirdparty.IThirdPartyNoticeVideo
        public void onNoticeSuccess(int requestId, String first, String second) throws RemoteException {
        }
    }

    void onNoticeFailed(int errorCode, String msg) throws RemoteException;

    void onNoticeResponse(int requestId, String first, String second) throws RemoteException;

    void onNoticeSuccess(int requestId, String first, String second) throws RemoteException;
}
