/*
 * Defines a Binder IPC contract for a plugin host and implements both ends of it. Stub takes
 * incoming Parcels, picks a case by transaction code, unpacks the arguments and calls the matching
 * method on a local implementation. Proxy packs each call's arguments into a Parcel and sends it
 * through a remote IBinder. Stub.asInterface hands a caller the local object when the binder was
 * registered in the same process, and a new Proxy otherwise. Proxy and Stub must follow the same
 * transaction codes and the same order of writes, including int markers for nullable Parcelables
 * and booleans. When a Proxy transaction call returns false, the call goes to the static
 * sDefaultImpl if one is set; Default returns null, 0 or false and does nothing.
 */
package com.evvira.rogers.vplugin.fwk;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

import java.util.List;
import java.util.Map;

/**
 * Declares twenty remote operations, and every one throws RemoteException so the Proxy and local
 * implementations report Binder failures through the same signature. The transaction codes are
 * fixed separately in Stub, so the order of these abstract methods has no effect on which code a
 * call uses.
 */
public interface IPluginHost extends IInterface {
    /**
     * Returns a client interface for the named plugin. The PluginBinder is sent in both
     * directions: the Stub writes it back after the call and the Proxy reads it back into the
     * caller's object.
     */
    IPluginClient connectPlugin(String str, int type, PluginBinder pluginSvr) throws RemoteException;

    /**
     * The IBinder is sent as a live binder reference rather than copied data, so the receiver can
     * call into the caller's object. The JSON argument and the result both travel as plain Parcel
     * strings, and either may be null.
     */
    String callPlugin(String pluginName, int interfaceType, IBinder cb, final String argsJson) throws RemoteException;

    List<PluginInfo> getInstalledPlugins() throws RemoteException;

    /**
     * The raw Map is flattened with Parcel.writeMap and rebuilt with readHashMap on the receiving
     * side. Its keys and values must be types Parcel can write, and a caller that passes another
     * Map type gets a HashMap on the far side.
     */
    void updatePluginConfig(String pluginName, Map config) throws RemoteException;

    void initializeHost() throws RemoteException;

    IPluginService getPluginService() throws RemoteException;

    IPluginManager getPluginManager() throws RemoteException;

    String getPluginNameById(int pid) throws RemoteException;

    String getHostVersion() throws RemoteException;

    /**
     * The Proxy sends this call one-way, so the caller does not wait and gets no exception back
     * from the implementation.
     */
    void dispatchPluginEvent(String pluginName, Intent i) throws RemoteException;

    void invokePluginMethod(String pluginName, String jsonParams, Intent i) throws RemoteException;

    /**
     * The boolean travels as an int, 1 for true and 0 for false. A null result is encoded as a
     * single 0 marker and comes back to the caller as null.
     */
    PluginInfo getPluginInfo(String pluginIdentifier, boolean systemPlugin) throws RemoteException;

    void startPluginService(String serviceName, Intent i) throws RemoteException;

    void startPluginActivity(String activityName, Intent i) throws RemoteException;

    /**
     * Also sent one-way by the Proxy, with no reply Parcel, like dispatchPluginEvent.
     */
    void sendPluginBroadcast(String actionName, Intent extra) throws RemoteException;

    int getPluginVersion(String pluginName) throws RemoteException;

    int getPluginStatus(String pluginName) throws RemoteException;

    /**
     * The InstallResult may be null. The Proxy reads a presence marker before it unparcels
     * anything.
     */
    InstallResult installPlugin(final String path) throws RemoteException;

    boolean isPluginValid(PluginInfo info) throws RemoteException;

    boolean isPluginInstalled(String pluginName) throws RemoteException;

    /**
     * Server side: a Binder subclass that a host implementation extends. Its onTransact decodes
     * each incoming transaction and calls the matching abstract method of IPluginHost.
     */
    abstract class Stub extends Binder implements IPluginHost {
        /**
         * Registers this object under DESCRIPTOR, so queryLocalInterface on this same binder
         * returns it. This is what lets asInterface skip the Proxy for callers in the same
         * process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns any IBinder into an IPluginHost. Null stays null, a binder registered locally
         * under DESCRIPTOR is returned as itself, and any other binder is wrapped in a new Proxy
         * on each call.
         */
        public static IPluginHost asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // The instanceof check stops a different interface that was attached under the same
            // descriptor from being returned as an IPluginHost.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPluginHost))) {
                return ((IPluginHost) iin);
            }
            // The Proxy holds the binder and sends every call through it; no connection or state
            // is set up at this point.
            return new IPluginHost.Stub.Proxy(obj);
        }

        /**
         * Exposes the Proxy's static fallback. Every Proxy method checks it when its transaction
         * call returns false.
         */
        public static IPluginHost getDefaultImpl() {
            return IPluginHost.Stub.Proxy.sDefaultImpl;
        }

        /**
         * A Stub is its own binder, so passing it to another process sends this object as the
         * reference.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the arguments in exactly the order the Proxy wrote them, calls the local method,
         * then writes the reply. Returning true tells Binder the code was handled. Each
         * synchronous case writes writeNoException before any result, because the Proxy calls
         * readException first and would misread the result if that header were missing.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the Binder framework's query for the interface name. It
                // is answered with DESCRIPTOR and has no enforceInterface check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_connectPlugin: {
                    // enforceInterface reads the interface token at the head of the data and
                    // throws SecurityException if it is not DESCRIPTOR. That is why every case
                    // calls it before reading any argument.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    PluginBinder _arg2;
                    // A leading int says whether a PluginBinder follows: 0 means the caller passed
                    // null, and any other value means one was written next.
                    if ((0 != data.readInt())) {
                        _arg2 = PluginBinder.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    // The implementation may change _arg2, and those changes go back to the caller
                    // below.
                    IPluginClient _result = this.connectPlugin(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The returned interface goes back as a binder reference. A null result is
                    // written as a null binder and becomes null again on the Proxy side.
                    reply.writeStrongBinder(((_result != null) ? _result.asBinder() : null));
                    // The PluginBinder is written after the result binder with the same 1/0
                    // marker, because the Proxy reads the binder first and the marker second.
                    // PARCELABLE_WRITE_RETURN_VALUE marks the write as a returned value.
                    if ((_arg2 != null)) {
                        reply.writeInt(1);
                        _arg2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Four arguments are read in the order string, int, binder, string. Reordering
                // them on only one side would shift every later read.
                case TRANSACTION_callPlugin: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    IBinder _arg2;
                    // The argument is kept as a bare IBinder, not converted by any asInterface, so
                    // the implementation decides how to use it.
                    _arg2 = data.readStrongBinder();
                    final String _arg3;
                    _arg3 = data.readString();
                    String _result = this.callPlugin(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Takes no arguments beyond the token.
                case TRANSACTION_getInstalledPlugins: {
                    data.enforceInterface(DESCRIPTOR);
                    List<PluginInfo> _result = this.getInstalledPlugins();
                    reply.writeNoException();
                    // writeTypedList writes the element count and then each PluginInfo, or a count
                    // of -1 for a null list. createTypedArrayList on the Proxy turns -1 back into
                    // null.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_updatePluginConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    // The Map is rebuilt with this class's class loader. Any custom Parcelable
                    // values inside it must be loadable from that loader, or unparcelling fails
                    // before the method is called.
                    Map _arg1 = data.readHashMap(getClass().getClassLoader());
                    this.updatePluginConfig(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Has no arguments and no result, so the reply carries only the exception header.
                case TRANSACTION_initializeHost: {
                    data.enforceInterface(DESCRIPTOR);
                    this.initializeHost();
                    reply.writeNoException();
                    return true;
                }
                // getPluginService and getPluginManager return their interfaces as binders, with
                // null written as a null binder, as in connectPlugin.
                case TRANSACTION_getPluginService: {
                    data.enforceInterface(DESCRIPTOR);
                    IPluginService _result = this.getPluginService();
                    reply.writeNoException();
                    reply.writeStrongBinder(((_result != null) ? _result.asBinder() : null));
                    return true;
                }
                case TRANSACTION_getPluginManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IPluginManager _result = this.getPluginManager();
                    reply.writeNoException();
                    reply.writeStrongBinder(((_result != null) ? _result.asBinder() : null));
                    return true;
                }
                // The int argument is read as a plain int with no marker, and the string result
                // may be null.
                case TRANSACTION_getPluginNameById: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _result = this.getPluginNameById(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getHostVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getHostVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // A one-way case. The Proxy sends FLAG_ONEWAY with no reply Parcel, so this case
                // writes nothing to reply, not even writeNoException.
                case TRANSACTION_dispatchPluginEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    Intent _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.dispatchPluginEvent(_arg0, _arg1);
                    return true;
                }
                // Unlike dispatchPluginEvent, this call is synchronous. It writes the exception
                // header even though it returns no value.
                case TRANSACTION_invokePluginMethod: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    Intent _arg2;
                    // The Intent is read only when its marker is nonzero, so the implementation
                    // must accept a null Intent.
                    if ((0 != data.readInt())) {
                        _arg2 = Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.invokePluginMethod(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPluginInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    // Any nonzero int is read as true; the Proxy only ever sends 1 or 0.
                    _arg1 = (0 != data.readInt());
                    PluginInfo _result = this.getPluginInfo(_arg0, _arg1);
                    reply.writeNoException();
                    // A null PluginInfo is sent as a single 0. Otherwise a 1 is followed by the
                    // parcelled object, which matches the marker check in the Proxy's
                    // getPluginInfo.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // startPluginService and startPluginActivity share the same layout: a name string,
                // then a nullable Intent with a presence marker. Both reply with only the
                // exception header.
                case TRANSACTION_startPluginService: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    Intent _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.startPluginService(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startPluginActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    Intent _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.startPluginActivity(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // One-way, like dispatchPluginEvent, so the Proxy gets no reply and this case
                // writes none.
                case TRANSACTION_sendPluginBroadcast: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    Intent _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.sendPluginBroadcast(_arg0, _arg1);
                    return true;
                }
                // getPluginVersion and getPluginStatus each write a raw int right after the
                // exception header, with no marker.
                case TRANSACTION_getPluginVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    int _result = this.getPluginVersion(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPluginStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    int _result = this.getPluginStatus(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The InstallResult is encoded with the same 1/0 presence marker as
                // getPluginInfo's result.
                case TRANSACTION_installPlugin: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    InstallResult _result = this.installPlugin(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isPluginValid: {
                    data.enforceInterface(DESCRIPTOR);
                    PluginInfo _arg0;
                    // The incoming PluginInfo is unparcelled with PluginInfo.CREATOR only when its
                    // marker is nonzero, so isPluginValid can receive null.
                    if ((0 != data.readInt())) {
                        _arg0 = PluginInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _result = this.isPluginValid(_arg0);
                    reply.writeNoException();
                    // The boolean result goes back as 1 or 0, and the Proxy treats any nonzero
                    // value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isPluginInstalled: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.isPluginInstalled(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Codes not listed above go to Binder.onTransact, which handles codes the
                // framework defines and returns false for unknown ones.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Transaction codes are offsets from IBinder.FIRST_CALL_TRANSACTION, which is 1, so this
         * one is 1 + 4 = 5. Both processes must be built with the same offsets; changing one side
         * alone routes calls to the wrong case. The twenty codes in this class cover offsets 0
         * through 19 with no repeats.
         */
        static final int TRANSACTION_initializeHost = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Client side: acts for a remote host by turning each call into a transaction on mRemote.
         * Every method obtains Parcels, passes the token and the arguments, transacts, switches to
         * sDefaultImpl if the transaction call returned false, reads the exception header and then
         * the result. The finally block recycles the Parcels on every path, including the
         * fallback's early return and a thrown exception.
         */
        static private class Proxy implements IPluginHost {
            /**
             * The remote binder that every transaction goes to. It is set once in the constructor,
             * and asBinder returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Writes the name, the int and the nullable PluginBinder. After the call it reads the
             * returned client binder and, if the reply carries a PluginBinder, reads that into cb
             * in place.
             */
            public IPluginClient connectPlugin(String pName, int timeout, PluginBinder cb) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IPluginClient _result;
                try {
                    // DESCRIPTOR is passed first, ahead of every argument, at the position where
                    // the Stub's enforceInterface check reads the interface token.
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(pName);
                    _data.writeInt(timeout);
                    // The 1/0 marker lets the Stub tell a null cb from a written one before it
                    // calls PluginBinder.CREATOR.
                    if ((cb != null)) {
                        _data.writeInt(1);
                        cb.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 requests a synchronous call with a reply, unlike the FLAG_ONEWAY
                    // calls below. The boolean result decides whether the fallback runs.
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_connectPlugin, _data, _reply, 0);
                    // If the call returned false and no default is set, execution falls through
                    // and reads the reply as usual.
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().connectPlugin(pName, timeout, cb);
                        }
                    }
                    // readException rethrows an exception the Stub side reported. Any result is
                    // read only after this header.
                    _reply.readException();
                    // The returned binder is handed to IPluginClient.Stub.asInterface, so a null
                    // binder from the Stub gives a null result here.
                    _result = IPluginClient.Stub.asInterface(_reply.readStrongBinder());
                    // The Stub writes 1 only when it held a non-null PluginBinder, and that
                    // happens only when cb was non-null. So cb is refreshed from the reply in
                    // place rather than replaced.
                    if ((0 != _reply.readInt())) {
                        cb.readFromParcel(_reply);
                    }
                } finally {
                    // Both Parcels are recycled here: on a normal return, on the fallback's early
                    // return, and when readException throws.
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            /**
             * Sends the name, the int, the callback binder and the JSON string in the order the
             * Stub reads them, and returns the reply string, which may be null.
             */
            public String callPlugin(String pName, int timeout, IBinder cb, final String argsJson) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(pName);
                    _data.writeInt(timeout);
                    // writeStrongBinder sends the object as a reference, and a null cb is written
                    // as a null binder.
                    _data.writeStrongBinder(cb);
                    _data.writeString(argsJson);
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_callPlugin, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().callPlugin(pName, timeout, cb, argsJson);
                        }
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            public List<PluginInfo> getInstalledPlugins() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<PluginInfo> _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_getInstalledPlugins, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().getInstalledPlugins();
                        }
                    }
                    _reply.readException();
                    // createTypedArrayList returns null when the Stub wrote a null list. Otherwise
                    // it returns a new list of PluginInfo objects unparcelled with
                    // PluginInfo.CREATOR.
                    _result = _reply.createTypedArrayList(PluginInfo.CREATOR);
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            public void updatePluginConfig(String pluginName, Map config) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(pluginName);
                    // writeMap flattens the raw Map, and the Stub reads it back with readHashMap.
                    // There is no presence marker, so a null Map is left to Parcel's own encoding.
                    _data.writeMap(config);
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_updatePluginConfig, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().updatePluginConfig(pluginName, config);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * Sends only the token and then waits for the exception header, so an exception thrown
             * by the host's initializeHost reaches the caller here.
             */
            public void initializeHost() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_initializeHost, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().initializeHost();
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public IPluginService getPluginService() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IPluginService _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_getPluginService, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().getPluginService();
                        }
                    }
                    _reply.readException();
                    // The returned binder goes through IPluginService.Stub.asInterface, so a null
                    // result is possible.
                    _result = IPluginService.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            public IPluginManager getPluginManager() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IPluginManager _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_getPluginManager, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().getPluginManager();
                        }
                    }
                    _reply.readException();
                    // Same conversion for the manager interface, through
                    // IPluginManager.Stub.asInterface.
                    _result = IPluginManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            /**
             * The int argument goes out as a plain int, and the string reply may be null.
             */
            public String getPluginNameById(int pid) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeInt(pid);
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_getPluginNameById, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().getPluginNameById(pid);
                        }
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            public String getHostVersion() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_getHostVersion, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().getHostVersion();
                        }
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            /**
             * One-way call. No reply Parcel is obtained, so only _data is recycled, and no
             * exception thrown by the implementation reaches the caller.
             */
            public void dispatchPluginEvent(String pluginName, Intent event) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(pluginName);
                    if ((event != null)) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply asks Binder not to wait for the host to run
                    // the method.
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_dispatchPluginEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    // The fallback still runs when the call returns false. Unlike the synchronous
                    // methods, no readException follows, because nothing comes back.
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().dispatchPluginEvent(pluginName, event);
                        }
                    }
                } finally {
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * Synchronous even though it returns void. It waits for the exception header, so an
             * exception from the implementation is rethrown here.
             */
            public void invokePluginMethod(String pluginName, String jsonParams, Intent extra) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(pluginName);
                    _data.writeString(jsonParams);
                    if ((extra != null)) {
                        _data.writeInt(1);
                        extra.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_invokePluginMethod, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().invokePluginMethod(pluginName, jsonParams, extra);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public PluginInfo getPluginInfo(String pluginIdentifier, boolean isPath) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                PluginInfo _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(pluginIdentifier);
                    // The boolean argument goes over the wire as 1 or 0.
                    _data.writeInt(((isPath) ? (1) : (0)));
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_getPluginInfo, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().getPluginInfo(pluginIdentifier, isPath);
                        }
                    }
                    _reply.readException();
                    // A 0 marker means the host returned null. Otherwise the PluginInfo is rebuilt
                    // with its CREATOR from the rest of the reply.
                    if ((0 != _reply.readInt())) {
                        _result = PluginInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            /**
             * Writes the name and then the nullable Intent with a 1/0 marker, and waits for the
             * exception header. startPluginActivity below uses the same layout.
             */
            public void startPluginService(String serviceName, Intent i) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(serviceName);
                    if ((i != null)) {
                        _data.writeInt(1);
                        i.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_startPluginService, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().startPluginService(serviceName, i);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * Differs from startPluginService only in its transaction code, 1 + 11 = 12, which
             * selects the activity case in onTransact.
             */
            public void startPluginActivity(String activityName, Intent i) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(activityName);
                    if ((i != null)) {
                        _data.writeInt(1);
                        i.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_startPluginActivity, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().startPluginActivity(activityName, i);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * The second one-way method. It mirrors dispatchPluginEvent: no reply Parcel and no
             * readException.
             */
            public void sendPluginBroadcast(String actionName, Intent extra) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(actionName);
                    if ((extra != null)) {
                        _data.writeInt(1);
                        extra.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Like dispatchPluginEvent, it returns without waiting, and the fallback runs
                    // only when this call returns false.
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_sendPluginBroadcast, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().sendPluginBroadcast(actionName, extra);
                        }
                    }
                } finally {
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * Returns the int written after the exception header. When the fallback runs, its
             * value is returned instead.
             */
            public int getPluginVersion(String pluginName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(pluginName);
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_getPluginVersion, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().getPluginVersion(pluginName);
                        }
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            /**
             * Same layout as getPluginVersion, with code 1 + 16 = 17.
             */
            public int getPluginStatus(String pluginName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(pluginName);
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_getPluginStatus, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().getPluginStatus(pluginName);
                        }
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            public InstallResult installPlugin(final String path) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                InstallResult _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(path);
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_installPlugin, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().installPlugin(path);
                        }
                    }
                    _reply.readException();
                    // Uses the same null-marker decoding as getPluginInfo, with
                    // InstallResult.CREATOR.
                    if ((0 != _reply.readInt())) {
                        _result = InstallResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            public boolean isPluginValid(PluginInfo info) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // After the token, the data holds only the PluginInfo, preceded by its
                    // presence marker.
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_isPluginValid, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().isPluginValid(info);
                        }
                    }
                    _reply.readException();
                    // Any nonzero int counts as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            /**
             * Sends the name and reads back a 1/0 boolean, with code 1 + 12 = 13.
             */
            public boolean isPluginInstalled(String pluginName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(pluginName);
                    boolean _status = OaidMonitor.binderTransact(this.mRemote, Stub.TRANSACTION_isPluginInstalled, _data, _reply, 0);
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            return getDefaultImpl().isPluginInstalled(pluginName);
                        }
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            /**
             * Static fallback shared by all Proxy instances and read through Stub.getDefaultImpl.
             * It is checked only when a transaction call returns false; while it is null, the
             * Proxy reads the reply anyway.
             */
            public static IPluginHost sDefaultImpl;
        }

        /**
         * Interface name passed as the token on every outgoing call, checked by enforceInterface
         * on every incoming one, and returned for INTERFACE_TRANSACTION. It must be identical on
         * both sides.
         */
        private static final String DESCRIPTOR = "com.evvira.rogers.vplugin.fwk.IPluginHost";

        /**
         * Offset 0, so this code equals FIRST_CALL_TRANSACTION itself.
         */
        static final int TRANSACTION_connectPlugin = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_callPlugin = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_getInstalledPlugins = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_updatePluginConfig = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Offset 13, giving 14. This is the only code declared public; the others are
         * package-private.
         */
        public static final int TRANSACTION_getPluginService = (IBinder.FIRST_CALL_TRANSACTION + 13);

        static final int TRANSACTION_getPluginManager = (IBinder.FIRST_CALL_TRANSACTION + 14);

        static final int TRANSACTION_getPluginNameById = (IBinder.FIRST_CALL_TRANSACTION + 17);

        static final int TRANSACTION_getHostVersion = (IBinder.FIRST_CALL_TRANSACTION + 18);

        /**
         * The codes are declared out of numeric order. The offset decides which Stub case runs,
         * not the position here; dispatchPluginEvent, for example, is 1 + 8 = 9.
         */
        static final int TRANSACTION_dispatchPluginEvent = (IBinder.FIRST_CALL_TRANSACTION + 8);

        static final int TRANSACTION_invokePluginMethod = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_getPluginInfo = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_startPluginService = (IBinder.FIRST_CALL_TRANSACTION + 10);

        static final int TRANSACTION_startPluginActivity = (IBinder.FIRST_CALL_TRANSACTION + 11);

        static final int TRANSACTION_sendPluginBroadcast = (IBinder.FIRST_CALL_TRANSACTION + 9);

        static final int TRANSACTION_getPluginVersion = (IBinder.FIRST_CALL_TRANSACTION + 15);

        static final int TRANSACTION_getPluginStatus = (IBinder.FIRST_CALL_TRANSACTION + 16);

        /**
         * Offset 19 is the highest, giving 20.
         */
        static final int TRANSACTION_installPlugin = (IBinder.FIRST_CALL_TRANSACTION + 19);

        static final int TRANSACTION_isPluginValid = (IBinder.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_isPluginInstalled = (IBinder.FIRST_CALL_TRANSACTION + 12);
    }

    /**
     * No-op implementation with the type that sDefaultImpl holds. Every method returns null, 0 or
     * false, or does nothing, and it needs no remote side.
     */
    class Default implements IPluginHost {
        /**
         * A null result here is what Proxy.connectPlugin returns when this object is the fallback.
         */
        @Override
        public IPluginClient connectPlugin(String pluginId, int theFlags, PluginBinder poolBinder) throws RemoteException {
            return null;
        }

        @Override
        public String callPlugin(String pluginId, int theFlags, android.os.IBinder callerBinder, final String data) throws RemoteException {
            return null;
        }

        @Override
        public List<PluginInfo> getInstalledPlugins() throws RemoteException {
            return null;
        }

        @Override
        public void updatePluginConfig(String pluginId, Map theCfg) throws RemoteException {

        }

        @Override
        public void initializeHost() throws RemoteException {

        }

        @Override
        public IPluginService getPluginService() throws RemoteException {
            return null;
        }

        @Override
        public IPluginManager getPluginManager() throws RemoteException {
            return null;
        }

        @Override
        public String getPluginNameById(int id) throws RemoteException {
            return null;
        }

        @Override
        public String getHostVersion() throws RemoteException {
            return null;
        }

        @Override
        public void dispatchPluginEvent(String pluginId, Intent eventIntent) throws RemoteException {

        }

        @Override
        public void invokePluginMethod(String pluginId, final String data, Intent req) throws RemoteException {

        }

        @Override
        public PluginInfo getPluginInfo(String id, boolean getFromFile) throws RemoteException {
            return null;
        }

        @Override
        public void startPluginService(String pluginId, Intent serviceIntent) throws RemoteException {

        }

        @Override
        public void startPluginActivity(String pluginId, Intent activityIntent) throws RemoteException {

        }

        @Override
        public void sendPluginBroadcast(String pluginId, Intent broadcastIntent) throws RemoteException {

        }

        /**
         * Returns 0, so a caller going through this default sees version 0, and getPluginStatus
         * below likewise reports 0.
         */
        @Override
        public int getPluginVersion(String pName) throws RemoteException {
            return 0;
        }

        @Override
        public int getPluginStatus(String pName) throws RemoteException {
            return 0;
        }

        @Override
        public InstallResult installPlugin(final String pluginPath) throws RemoteException {
            return null;
        }

        /**
         * Both boolean queries return false.
         */
        @Override
        public boolean isPluginValid(PluginInfo pluginInfo) throws RemoteException {
            return false;
        }

        @Override
        public boolean isPluginInstalled(String pName) throws RemoteException {
            return false;
        }

        /**
         * Returns null because this object has no binder behind it. Passing it to
         * writeStrongBinder would send a null binder.
         */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
