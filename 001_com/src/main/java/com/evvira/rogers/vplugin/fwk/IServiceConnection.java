/*
 * Declares a one-method Binder callback through which a remote side hands a client a ComponentName
 * and an IBinder. It comes with a receiving Stub, a sending Proxy and a no-op Default. The Proxy
 * writes the token, a presence flag with an optional ComponentName, and a strong binder. It then
 * transacts with flag 1 (FLAG_ONEWAY) and no reply Parcel, so the caller does not wait and gets no
 * result or remote exception back. Stub.onTransact reads the fields in the same order and calls
 * onServiceConnected without writing a reply.
 */
package com.evvira.rogers.vplugin.fwk;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IServiceConnection extends IInterface {
    void onServiceConnected(ComponentName name, IBinder service) throws RemoteException;

    abstract class Stub extends Binder implements IServiceConnection {
        /**
         * The Proxy's token literal must equal this string, or enforceInterface in onTransact
         * throws SecurityException.
         */
        private static final String DESCRIPTOR = "com.evvira.rogers.vplugin.fwk.IServiceConnection";
        static final int TRANSACTION_onServiceConnected = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder registered in this process returns the Stub itself.
         * Any other binder is wrapped in a new Proxy.
         */
        public static IServiceConnection asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof IServiceConnection) {
                    return (IServiceConnection) iin;
                } else {
                    return new Proxy(binder);
                }
            }
        }

        public static IServiceConnection getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onServiceConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName _arg0;
                    // Nonzero means a ComponentName follows. Zero means the sender passed null.
                    if (data.readInt() != 0) {
                        _arg0 = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    // The service binder is read as is and may be null. No wrapping is applied.
                    IBinder _arg1 = data.readStrongBinder();
                    // Nothing is written to reply, matching the one-way call that supplies no
                    // reply Parcel.
                    this.onServiceConnected(_arg0, _arg1);
                    return true;
                }

                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IServiceConnection {
            public static IServiceConnection sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public void onServiceConnected(ComponentName name, IBinder binder) throws RemoteException {
                // Only a data Parcel is obtained, because a one-way transaction has no reply to
                // read.
                Parcel _data = Parcel.obtain();

                try {
                    OaidMonitor.writeParcelToken(_data, "com.evvira.rogers.vplugin.fwk.IServiceConnection");
                    if (name != null) {
                        _data.writeInt(1);
                        name.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(binder);
                    // Flag 1 makes the call one-way. The default implementation runs only when
                    // binderTransact returns false and a default has been set.
                    if (OaidMonitor.binderTransact(this.mRemote, TRANSACTION_onServiceConnected, _data, null, 1) || IServiceConnection.Stub.getDefaultImpl() == null) {
                        return;
                    }

                    IServiceConnection.Stub.getDefaultImpl().onServiceConnected(name, binder);
                } finally {
                    // The data Parcel is recycled on every path, including after delegating to the
                    // default.
                    OaidMonitor.parcelRecycle(_data);
                }

            }

            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }

    class Default implements IServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
