/*
 * Defines a Binder IPC contract for starting, stopping, binding and unbinding services and reading
 * a version string, together with its receiving-side Stub, sending-side Proxy and a no-op Default.
 * Callers obtain an instance through Stub.asInterface. In the same process that returns the Stub
 * subclass itself. Across processes it returns a Proxy that flattens each argument into a Parcel
 * and sends it under one transaction code. Stub.onTransact reads the arguments back in the same
 * order, calls the abstract method a subclass implements, and writes a no-exception marker
 * followed by the result. Connections for bindService and unbindService travel as
 * IServiceConnection binders.
 */
package com.evvira.rogers.vplugin.fwk;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IPluginService extends IInterface {
    boolean unbindService(IServiceConnection conn) throws RemoteException;

    ComponentName startService(Intent stubService, Messenger messenger) throws RemoteException;

    int stopService(Intent service, Messenger messenger) throws RemoteException;

    String getVersionName() throws RemoteException;

    int bindService(Intent intent, IServiceConnection connection, int binderArg, Messenger messenger) throws RemoteException;

    abstract class Stub extends Binder implements IPluginService {
        /**
         * Each Proxy call writes this string as its token, and onTransact checks it with
         * enforceInterface. Both sides must use exactly this text, or the check throws
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.evvira.rogers.vplugin.fwk.IPluginService";
        /**
         * Stub and Proxy share these codes. Changing one side alone routes calls to the wrong
         * method. The values 1 to 5 are not in declaration order, so keep them by name.
         */
        static final int TRANSACTION_bindService = 3;
        static final int TRANSACTION_getVersionName = 5;
        static final int TRANSACTION_stopService = 2;
        static final int TRANSACTION_startService = 1;
        static final int TRANSACTION_unbindService = 4;

        /**
         * attachInterface registers this object under DESCRIPTOR, so that queryLocalInterface in
         * asInterface returns it directly to same-process callers.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder with a matching local interface is returned as is,
         * with no parceling. Any other binder is wrapped in a new Proxy on every call.
         */
        public static IPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IPluginService ? (IPluginService) iin : new Proxy(binder);
            }
        }

        /**
         * This is the fallback a Proxy uses when binderTransact reports false. It is null until
         * Proxy.sDefaultImpl is assigned.
         */
        public static IPluginService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Every case reads fields in exactly the order the matching Proxy method writes them.
         * Reordering either side shifts every later read.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int hasIntent;
            IServiceConnection _arg0;
            switch (code) {
                case TRANSACTION_bindService:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int serves as a presence flag. Nonzero means a parcelled Intent
                    // follows. Zero means the caller passed null and nothing else was written for
                    // it.
                    hasIntent = 0;
                    if (data.readInt() != 0) {
                        hasIntent = 1;
                    }

                    Intent intent;
                    Messenger messenger;
                    if (hasIntent != 0) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    } else {
                        intent = null;
                    }

                    // The connection arrives as a strong binder and is wrapped by
                    // IServiceConnection.Stub.asInterface, so a null binder becomes a null
                    // connection.
                    _arg0 = com.evvira.rogers.vplugin.fwk.IServiceConnection.Stub.asInterface(data.readStrongBinder());
                    // This plain int sits between the binder and the Messenger flag because
                    // bindService in the Proxy writes it in that position.
                    int _arg2 = data.readInt();
                    messenger = null;
                    if (data.readInt() != 0) {
                        messenger = Messenger.CREATOR.createFromParcel(data);
                    }

                    int _result = this.bindService(intent, _arg0, _arg2, messenger);
                    // The no-exception marker must come before the result. The Proxy calls
                    // readException first and only then reads the int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_stopService:
                    data.enforceInterface(DESCRIPTOR);
                    hasIntent = 0;
                    if (data.readInt() != 0) {
                        hasIntent = 1;
                    }

                    if (hasIntent != 0) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    } else {
                        intent = null;
                    }

                    if (data.readInt() != 0) {
                        messenger = Messenger.CREATOR.createFromParcel(data);
                    } else {
                        messenger = null;
                    }

                    _result = this.stopService(intent, messenger);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                // Interface queries are answered with the descriptor alone, without
                // enforceInterface or any arguments.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startService:
                    data.enforceInterface(DESCRIPTOR);
                    hasIntent = 0;
                    if (data.readInt() != 0) {
                        hasIntent = 1;
                    }

                    if (hasIntent != 0) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    } else {
                        intent = null;
                    }

                    if (data.readInt() != 0) {
                        messenger = Messenger.CREATOR.createFromParcel(data);
                    } else {
                        messenger = null;
                    }

                    ComponentName _result_1 = this.startService(intent, messenger);
                    reply.writeNoException();
                    // The ComponentName gets the same presence flag. It is written with flag 1
                    // (PARCELABLE_WRITE_RETURN_VALUE), and the Proxy reads the flag and then uses
                    // ComponentName.CREATOR.
                    if (_result_1 != null) {
                        reply.writeInt(1);
                        _result_1.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_unbindService:
                    data.enforceInterface(DESCRIPTOR);
                    // unbindService sends only the connection binder, with no presence flag,
                    // because a strong binder can encode null itself.
                    _arg0 = com.evvira.rogers.vplugin.fwk.IServiceConnection.Stub.asInterface(data.readStrongBinder());
                    boolean _result_2 = this.unbindService(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result_2 ? 1 : 0);
                    return true;
                case TRANSACTION_getVersionName:
                    data.enforceInterface(DESCRIPTOR);
                    String _result_3 = this.getVersionName();
                    reply.writeNoException();
                    reply.writeString(_result_3);
                    return true;
                // Unknown codes go to Binder.onTransact, which handles the framework's own codes
                // and returns false for anything else.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Each method obtains a data and a reply Parcel and writes the token and then the
         * arguments. It transacts with flags 0, so the call waits for the reply, and it recycles
         * both Parcels in finally.
         */
        private static class Proxy implements IPluginService {
            /**
             * The fallback is static, so it applies to every Proxy instance in the process.
             */
            public static IPluginService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public ComponentName startService(Intent stubService, Messenger messenger) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ComponentName _result;
                try {
                    // The token is this literal rather than DESCRIPTOR. It must stay identical to
                    // DESCRIPTOR to pass enforceInterface.
                    OaidMonitor.writeParcelToken(_data, "com.evvira.rogers.vplugin.fwk.IPluginService");
                    if (stubService != null) {
                        _data.writeInt(1);
                        stubService.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (messenger != null) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // The call is delegated only when binderTransact returns false and a default
                    // exists. If it returns false and there is no default, execution still reads
                    // the reply below.
                    if (!OaidMonitor.binderTransact(this.mRemote, TRANSACTION_startService, _data, _reply, 0) && com.evvira.rogers.vplugin.fwk.IPluginService.Stub.getDefaultImpl() != null) {
                        _result = com.evvira.rogers.vplugin.fwk.IPluginService.Stub.getDefaultImpl().startService(stubService, messenger);
                        return _result;
                    } else {
                        // readException rethrows an exception the remote side recorded. Otherwise
                        // it consumes the no-exception marker, so the next read is the result.
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            // A nonzero flag means the Stub wrote a ComponentName. Zero yields
                            // null.
                            _result = ComponentName.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }

                        return _result;
                    }

                } finally {
                    // This runs on both return paths and on exceptions, so the Parcels must not be
                    // used once the method has left.
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public int stopService(Intent service, Messenger messenger) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, "com.evvira.rogers.vplugin.fwk.IPluginService");
                    if (service != null) {
                        _data.writeInt(1);
                        service.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (messenger != null) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!OaidMonitor.binderTransact(this.mRemote, TRANSACTION_stopService, _data, _reply, 0) && com.evvira.rogers.vplugin.fwk.IPluginService.Stub.getDefaultImpl() != null) {
                        return com.evvira.rogers.vplugin.fwk.IPluginService.Stub.getDefaultImpl().stopService(service, messenger);
                    }

                    _reply.readException();
                    // The int written by the Stub from its stopService is returned unchanged.
                    return _reply.readInt();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public String getVersionName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    OaidMonitor.writeParcelToken(_data, "com.evvira.rogers.vplugin.fwk.IPluginService");
                    if (!OaidMonitor.binderTransact(this.mRemote, TRANSACTION_getVersionName, _data, _reply, 0) && com.evvira.rogers.vplugin.fwk.IPluginService.Stub.getDefaultImpl() != null) {
                        _result = com.evvira.rogers.vplugin.fwk.IPluginService.Stub.getDefaultImpl().getVersionName();
                        return _result;
                    }

                    _reply.readException();
                    // A null String written by the Stub reads back as null.
                    _result = _reply.readString();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }

                return _result;
            }

            /**
             * Returning the remote binder means that passing this Proxy into another call sends
             * the original binder, not a wrapper.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public boolean unbindService(IServiceConnection conn) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, "com.evvira.rogers.vplugin.fwk.IPluginService");
                    // A null connection is sent as a null binder. On the Stub side asInterface
                    // then yields null for unbindService.
                    IBinder _binder = conn != null ? conn.asBinder() : null;
                    _data.writeStrongBinder(_binder);
                    if (!OaidMonitor.binderTransact(this.mRemote, TRANSACTION_unbindService, _data, _reply, 0) && com.evvira.rogers.vplugin.fwk.IPluginService.Stub.getDefaultImpl() != null) {
                        _result = com.evvira.rogers.vplugin.fwk.IPluginService.Stub.getDefaultImpl().unbindService(conn);
                        return _result;
                    }

                    _reply.readException();
                    // The Stub writes 1 for true and 0 for false. Any nonzero value reads as true.
                    _result = _reply.readInt() != 0;
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }

                return _result;
            }

            public int bindService(Intent intent, IServiceConnection connection, int binderArg, Messenger messenger) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    OaidMonitor.writeParcelToken(_data, "com.evvira.rogers.vplugin.fwk.IPluginService");
                    // The write order is: presence flag and Intent, connection binder, binderArg,
                    // presence flag and Messenger. It mirrors the reads in the bindService case of
                    // onTransact.
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    IBinder _binder = connection != null ? connection.asBinder() : null;
                    _data.writeStrongBinder(_binder);
                    // binderArg is passed through as a raw int with no presence flag, so the Stub
                    // always reads it.
                    _data.writeInt(binderArg);
                    if (messenger != null) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!OaidMonitor.binderTransact(this.mRemote, TRANSACTION_bindService, _data, _reply, 0) && com.evvira.rogers.vplugin.fwk.IPluginService.Stub.getDefaultImpl() != null) {
                        _result = com.evvira.rogers.vplugin.fwk.IPluginService.Stub.getDefaultImpl().bindService(intent, connection, binderArg, messenger);
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }

                return _result;
            }
        }
    }

    /**
     * Each method returns a fixed value (false, null or 0) without doing anything. asBinder
     * returns null, so this object cannot be sent over Binder.
     */
    class Default implements IPluginService {
        @Override
        public boolean unbindService(IServiceConnection conn) throws RemoteException {
            return false;
        }

        @Override
        public ComponentName startService(Intent service, Messenger messenger) throws RemoteException {
            return null;
        }

        @Override
        public int stopService(Intent service, Messenger messenger) throws RemoteException {
            return 0;
        }

        @Override
        public String getVersionName() throws RemoteException {
            return null;
        }

        @Override
        public int bindService(Intent intent, IServiceConnection connection, int binderArg, Messenger messenger) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
