package com.evvira.rogers.vplugin.fwk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/**
 * Binder of a process that runs plugins: reports the plugin components it holds, each as a JSON
 * array of objects.
 */
public interface IPluginClient extends IInterface {
    String dumpActivities() throws RemoteException;

    String dumpServices() throws RemoteException;

    abstract class Stub extends Binder implements IPluginClient {
        private static final String DESCRIPTOR = "com.evvira.rogers.vplugin.fwk.IPluginClient";
        static final int TRANSACTION_dumpActivities = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_dumpServices = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder; a Stub of this process comes back as itself, any other binder
         * is wrapped in a Proxy.
         */
        public static IPluginClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPluginClient ? (IPluginClient) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_dumpActivities:
                    data.enforceInterface(DESCRIPTOR);
                    String activities = this.dumpActivities();
                    reply.writeNoException();
                    reply.writeString(activities);
                    return true;
                case TRANSACTION_dumpServices:
                    data.enforceInterface(DESCRIPTOR);
                    String services = this.dumpServices();
                    reply.writeNoException();
                    reply.writeString(services);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPluginClient {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String dumpActivities() throws RemoteException {
                return call(TRANSACTION_dumpActivities);
            }

            @Override
            public String dumpServices() throws RemoteException {
                return call(TRANSACTION_dumpServices);
            }

            private String call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, code, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
        }
    }
}
