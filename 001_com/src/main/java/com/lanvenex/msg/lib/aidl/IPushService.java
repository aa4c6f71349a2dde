/*
 * Binder interface with one call that turns push on or off. Stub is the receiving side: it answers
 * the interface descriptor query and unpacks call code 1 into setPushEnabled. Default is a no-op
 * implementation that returns no binder.
 */
package com.lanvenex.msg.lib.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPushService extends IInterface {

    void setPushEnabled(boolean enabled) throws RemoteException;

    public abstract static class Stub extends Binder implements IPushService {

        public Stub() {
            // Registers this object under the descriptor string, which must equal the string
            // checked in onTransact.
            this.attachInterface(this, "com.lanvenex.msg.lib.aidl.IPushService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 are the user call range, so only these must carry the interface
            // token; enforceInterface throws when the caller wrote a different descriptor.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.lanvenex.msg.lib.aidl.IPushService");
            }

            // This is Binder's interface transaction code; the reply carries the descriptor so a
            // client can identify the service.
            if (code == 1598968902) {
                reply.writeString("com.lanvenex.msg.lib.aidl.IPushService");
                return true;
            } else if (code == 1) {
                // The boolean travels as an int, and any non-zero value means enabled.
                this.setPushEnabled(data.readInt() != 0);
                // writeNoException lets the caller tell a normal return from an exception reply.
                reply.writeNoException();
                return true;
            } else {
                // Unknown codes fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPushService {
            private IBinder remote;

            @Override
            public void setPushEnabled(boolean state) throws RemoteException {

            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

    class Default implements IPushService {
        public Default() {
        }

        @Override
        public void setPushEnabled(boolean state) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
