/*
 * Defines a Binder IPC contract for plugin management: listing installed and running plugins,
 * installing, registering, enabling, starting and removing them, and checking permissions,
 * signatures and whether a plugin is allowed for a package. Stub.onTransact runs on the receiving
 * side; it reads each numbered transaction's arguments from a Parcel, calls the matching abstract
 * method on the local implementation, and writes the result back. Proxy runs on the calling side
 * and writes the same arguments in the same order the Stub reads them, so both sides must agree on
 * DESCRIPTOR, every transaction code and every argument order. When a proxied transact reports
 * failure and Proxy.sDefaultImpl is set, the call is handed to that object instead. Default
 * implements every method as a no-op returning null or false.
 */
package com.evvira.rogers.vplugin.fwk;

import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/**
 * Every method declares RemoteException because a call may reach another process through Proxy,
 * where the transaction itself can fail; in-process callers that got the Stub back from
 * asInterface call the implementation directly.
 */
public interface IPluginManager extends android.os.IInterface {

    /**
     * Across Binder the result can be null: the Stub writes a 0 presence flag for a null list and
     * Proxy turns that back into null.
     */
    PluginRunningList getRunningPluginList() throws android.os.RemoteException;

    boolean isPluginInstalled(java.lang.String name) throws android.os.RemoteException;

    /**
     * forInstallTime travels as an int, 1 or 0, and a null PluginInfo result is carried by a 0
     * presence flag, so callers must handle null.
     */
    PluginInfo getPluginInfo(java.lang.String name, boolean forInstallTime) throws android.os.RemoteException;

    void setPluginEnabled(java.lang.String name, boolean enabled) throws android.os.RemoteException;

    /**
     * Arguments are sent in the order name, event, message; the event int is passed through
     * unchanged with no range check in this code.
     */
    void sendPluginEvent(java.lang.String name, int event, java.lang.String message) throws android.os.RemoteException;

    void setPluginAlias(java.lang.String pluginName, java.lang.String alias) throws android.os.RemoteException;

    /**
     * The list crosses the process boundary with writeTypedList and createTypedArrayList, so the
     * caller receives a fresh ArrayList of copies, or null if the implementation returned null.
     */
    java.util.List<PluginInfo> getInstalledPlugins() throws android.os.RemoteException;

    /**
     * A null InstallResult is encoded by a 0 flag before the body, so a null return from the
     * implementation reaches the caller as null, not as an error.
     */
    InstallResult installPlugin(java.lang.String path) throws android.os.RemoteException;

    void startPlugin(String name, int flag, String packageName) throws android.os.RemoteException;

    /**
     * Sent with writeStringArray and read with createStringArray, so a null array from the
     * implementation arrives as null and an empty one as an empty array.
     */
    String[] getPluginPermissions(java.lang.String name) throws android.os.RemoteException;

    boolean hasPluginPermission(java.lang.String name, java.lang.String permission) throws android.os.RemoteException;

    boolean checkPluginSignature(java.lang.String path, java.lang.String signature) throws android.os.RemoteException;

    /**
     * info may be null; a leading 1 or 0 int marks whether a PluginInfo body follows, and the Stub
     * passes null to the implementation in the 0 case.
     */
    boolean registerPlugin(PluginInfo info) throws android.os.RemoteException;

    void removePlugin(java.lang.String name) throws android.os.RemoteException;

    java.util.List<PluginInfo> getPlugins() throws android.os.RemoteException;

    boolean isPluginAllowed(java.lang.String pluginName, java.lang.String packageName) throws android.os.RemoteException;

    /**
     * A null list is allowed and is sent as a 0 flag with no body, which the Stub turns back into
     * null before calling the implementation.
     */
    void setRunningPluginList(PluginRunningList list) throws android.os.RemoteException;

    /**
     * Receiving side of the contract: a subclass supplies the abstract methods, and onTransact
     * maps each incoming code to one of them.
     */
    abstract class Stub extends android.os.Binder implements IPluginManager {

        /**
         * Written at the head of every request by Proxy and checked by enforceInterface in
         * onTransact; both sides must use the identical string or each call fails that check.
         */
        private static final java.lang.String DESCRIPTOR = "com.evvira.rogers.vplugin.fwk.IPluginManager";

        /**
         * These codes identify calls on the wire; each value from 1 to 17 is used once, and
         * declaration order doesn't matter because dispatch compares values. Renumbering any of
         * them breaks peers built against the old numbers.
         */
        static final int TRANSACTION_checkPluginSignature = 7;

        static final int TRANSACTION_getInstalledPlugins = 4;

        static final int TRANSACTION_getPluginInfo = 1;

        static final int TRANSACTION_getPluginPermissions = 10;

        static final int TRANSACTION_getPlugins = 3;

        static final int TRANSACTION_getRunningPluginList = 6;

        static final int TRANSACTION_hasPluginPermission = 15;

        static final int TRANSACTION_installPlugin = 11;

        static final int TRANSACTION_isPluginAllowed = 13;

        static final int TRANSACTION_isPluginInstalled = 17;

        static final int TRANSACTION_registerPlugin = 2;

        static final int TRANSACTION_removePlugin = 16;

        static final int TRANSACTION_sendPluginEvent = 9;

        static final int TRANSACTION_setPluginAlias = 14;

        static final int TRANSACTION_setPluginEnabled = 5;

        static final int TRANSACTION_setRunningPluginList = 8;

        static final int TRANSACTION_startPlugin = 12;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it to same-process callers, so those calls skip parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process
         * and implements this interface, and otherwise a new Proxy that parcels every call.
         */
        public static IPluginManager asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test keeps a different local interface registered under the same
            // descriptor from being cast here; such a binder falls through to a Proxy.
            if (((iin != null) && (iin instanceof IPluginManager))) {
                return ((IPluginManager) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Exposes the fallback that every Proxy method uses when its transaction reports failure;
         * it returns null until something assigns Proxy.sDefaultImpl.
         */
        public static IPluginManager getDefault() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the Binder, so it hands out itself; Proxy instead returns the
            // remote binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // INTERFACE_TRANSACTION is a framework code asking which interface this binder
            // implements; it is answered in the else branch without a token check.
            if (code != INTERFACE_TRANSACTION) {
                if (code == TRANSACTION_getPluginInfo) {
                    // Consumes the interface token Proxy wrote first and throws SecurityException
                    // if it isn't DESCRIPTOR, so argument reads below start right after the token.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    // Any nonzero int counts as true: Proxy sends 1 or 0, but a peer sending 2
                    // would still give true here.
                    _arg1 = (0 != data.readInt());
                    PluginInfo _result = this.getPluginInfo(_arg0, _arg1);
                    // Must come before the result because Proxy calls readException first; it
                    // writes the no-exception marker that readException consumes before the result
                    // is read.
                    reply.writeNoException();
                    // Result framing: a 1 followed by the PluginInfo body, or a lone 0 for null.
                    // Proxy reads the flag first and only then creates the object, so both must
                    // change together.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
                        // being written as a method return value rather than as an argument.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                } else if (code == TRANSACTION_registerPlugin) {
                    data.enforceInterface(descriptor);
                    PluginInfo _arg0;
                    // A 0 flag means the caller passed null, and the implementation receives null;
                    // with 1, PluginInfo.CREATOR reads the body written by info.writeToParcel on
                    // the proxy side.
                    if ((0 != data.readInt())) {
                        _arg0 = PluginInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _result = this.registerPlugin(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                } else if (code == TRANSACTION_getPlugins) {
                    data.enforceInterface(descriptor);
                    java.util.List<PluginInfo> _result = this.getPlugins();
                    reply.writeNoException();
                    // writeTypedList accepts a null list and encodes it so that
                    // createTypedArrayList on the proxy side returns null.
                    reply.writeTypedList(_result);
                    return true;
                } else if (code == TRANSACTION_getInstalledPlugins) {
                    data.enforceInterface(descriptor);
                    java.util.List<PluginInfo> _result = this.getInstalledPlugins();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                } else if (code == TRANSACTION_setPluginEnabled) {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    // Void methods write only the no-exception marker, so the reply carries
                    // nothing for Proxy to read after readException.
                    this.setPluginEnabled(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                } else if (code == TRANSACTION_getRunningPluginList) {
                    data.enforceInterface(descriptor);
                    PluginRunningList _result = this.getRunningPluginList();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                } else if (code == TRANSACTION_checkPluginSignature) {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.checkPluginSignature(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                } else if (code == TRANSACTION_setRunningPluginList) {
                    data.enforceInterface(descriptor);
                    PluginRunningList _arg0;
                    // Same null framing as in registerPlugin: the flag decides whether
                    // PluginRunningList.CREATOR reads a body or null is passed on.
                    if ((0 != data.readInt())) {
                        _arg0 = PluginRunningList.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.setRunningPluginList(_arg0);
                    reply.writeNoException();
                    return true;
                } else if (code == TRANSACTION_sendPluginEvent) {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    // The event code is read as a raw int between the two strings; moving it would
                    // shift every later read, so the order name, event, message must match Proxy.
                    _arg1 = data.readInt();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.sendPluginEvent(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                } else if (code == TRANSACTION_getPluginPermissions) {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String[] _result = this.getPluginPermissions(_arg0);
                    reply.writeNoException();
                    // A null array is written as a length of -1, which createStringArray on the
                    // proxy side turns back into null.
                    reply.writeStringArray(_result);
                    return true;
                } else if (code == TRANSACTION_installPlugin) {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    InstallResult _result = this.installPlugin(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        // Same presence-flag framing as getPluginInfo, so Proxy can tell a null
                        // InstallResult from a real one.
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                } else if (code == TRANSACTION_startPlugin) {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    // The flag int sits between the two strings, so the order must match what
                    // Proxy.startPlugin writes.
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    this.startPlugin(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                } else if (code == TRANSACTION_isPluginAllowed) {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    // Both strings are read back in the order pluginName, packageName; swapping
                    // them on one side would silently swap the meaning, as both are plain strings.
                    boolean _result = this.isPluginAllowed(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                } else if (code == TRANSACTION_setPluginAlias) {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    // pluginName is read before alias; as with the other two-string calls, nothing
                    // here checks that they arrive in the right order.
                    this.setPluginAlias(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                } else if (code == TRANSACTION_hasPluginPermission) {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.hasPluginPermission(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                } else if (code == TRANSACTION_removePlugin) {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.removePlugin(_arg0);
                    reply.writeNoException();
                    return true;
                } else if (code == TRANSACTION_isPluginInstalled) {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.isPluginInstalled(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // Unknown codes go to Binder.onTransact, which handles framework codes and returns
                // false for the rest, letting the caller see the call as not handled.
                return super.onTransact(code, data, reply, flags);
            } else {
                // Answers INTERFACE_TRANSACTION with the descriptor so the remote end can confirm
                // which interface this binder serves.
                reply.writeString(descriptor);
                return true;
            }
        }

        /**
         * Calling side: each method obtains a request and a reply Parcel, writes the token and
         * arguments, transacts on mRemote, falls back to sDefaultImpl on a failed status,
         * otherwise reads the exception marker and the result, and recycles both parcels in
         * finally.
         */
        private static class Proxy implements IPluginManager {
            /**
             * Public, static and shared by every Proxy instance; nothing in this interface assigns
             * it, and while it stays null a failed transact falls through to readException instead
             * of being rerouted.
             */
            public static IPluginManager sDefaultImpl;
            /**
             * The remote end all transactions go to; asBinder returns it so this proxy can be
             * passed over Binder again as the original binder.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public PluginRunningList getRunningPluginList() throws android.os.RemoteException {
                // Both parcels come from the Parcel pool and are recycled in finally, so they go
                // back even when the transaction throws or the fallback returns early.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                PluginRunningList _result;
                try {
                    // The descriptor goes through OaidMonitor.writeParcelToken ahead of everything
                    // else; enforceInterface in onTransact reads the token before any argument, so
                    // this call must stay first.
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // Flags 0 makes this a two-way call that waits for the reply, which is why the
                    // reply parcel can be read afterwards.
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_getRunningPluginList, _data, _reply, 0);
                    // Only a false status with a default implementation present reroutes the call;
                    // a false status with no default continues to readException on this reply.
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        return IPluginManager.Stub.getDefault().getRunningPluginList();
                    }
                    // Rethrows an exception the remote side wrote; otherwise it consumes the
                    // marker from writeNoException so the flag read next lines up with the result.
                    _reply.readException();
                    // Mirrors the Stub's framing: 0 means the implementation returned null, and
                    // anything else means a PluginRunningList body follows.
                    if ((0 != _reply.readInt())) {
                        _result = PluginRunningList.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public boolean isPluginInstalled(java.lang.String name) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // writeString accepts null, and the Stub's readString gives null back, so a
                    // null name reaches the implementation as null.
                    _data.writeString(name);
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_isPluginInstalled, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        return IPluginManager.Stub.getDefault().isPluginInstalled(name);
                    }
                    _reply.readException();
                    // Decodes the Stub's 1 or 0; any nonzero value is taken as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public PluginInfo getPluginInfo(java.lang.String name, boolean forInstallTime) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                PluginInfo _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(name);
                    // The boolean is sent as an int, 1 or 0, in the second slot, right after the
                    // name, where the Stub reads it.
                    _data.writeInt(((forInstallTime) ? (1) : (0)));
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_getPluginInfo, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        return IPluginManager.Stub.getDefault().getPluginInfo(name, forInstallTime);
                    }
                    _reply.readException();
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

            @Override
            public void setPluginEnabled(java.lang.String name, boolean enabled) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(((enabled) ? (1) : (0)));
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_setPluginEnabled, _data, _reply, 0);
                    // The return after delegating is needed so the fallback path does not go on to
                    // read this reply, which the failed transaction did not fill.
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        IPluginManager.Stub.getDefault().setPluginEnabled(name, enabled);
                        return;
                    }
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void sendPluginEvent(java.lang.String name, int event, java.lang.String message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(name);
                    // The order name, event, message must match the Stub's reads; sending the int
                    // first would make the Stub read it as part of a string.
                    _data.writeInt(event);
                    _data.writeString(message);
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_sendPluginEvent, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        IPluginManager.Stub.getDefault().sendPluginEvent(name, event, message);
                        return;
                    }
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void setPluginAlias(java.lang.String pluginName, java.lang.String alias) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // pluginName then alias, the order onTransact reads them in for
                    // setPluginAlias.
                    _data.writeString(pluginName);
                    _data.writeString(alias);
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_setPluginAlias, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        IPluginManager.Stub.getDefault().setPluginAlias(pluginName, alias);
                        return;
                    }
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returning the wrapped remote rather than this lets the proxy be written into
                // another Parcel as the original binder.
                return mRemote;
            }

            @Override
            public InstallResult installPlugin(java.lang.String path) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                InstallResult _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(path);
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_installPlugin, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        return IPluginManager.Stub.getDefault().installPlugin(path);
                    }
                    _reply.readException();
                    // Reads the Stub's presence flag before the body, so a null InstallResult on
                    // the remote side comes back as null.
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

            @Override
            public void startPlugin(String name, int flag, String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(name);
                    // The int flag goes between name and packageName, matching the Stub's read
                    // order for startPlugin.
                    _data.writeInt(flag);
                    _data.writeString(packageName);
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_startPlugin, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        IPluginManager.Stub.getDefault().startPlugin(name, flag, packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public String[] getPluginPermissions(java.lang.String name) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String[] _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(name);
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_getPluginPermissions, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        return IPluginManager.Stub.getDefault().getPluginPermissions(name);
                    }
                    _reply.readException();
                    // createStringArray returns null when the Stub wrote a null array, so callers
                    // must handle a null result.
                    _result = _reply.createStringArray();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public boolean hasPluginPermission(java.lang.String name, java.lang.String permission) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(name);
                    // name then permission, the order hasPluginPermission's branch in onTransact
                    // reads them in.
                    _data.writeString(permission);
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_hasPluginPermission, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        return IPluginManager.Stub.getDefault().hasPluginPermission(name, permission);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public boolean checkPluginSignature(java.lang.String path, java.lang.String signature) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(path);
                    // path then signature; both are plain strings, so a swapped order would not be
                    // detected by the parcel format.
                    _data.writeString(signature);
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_checkPluginSignature, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        return IPluginManager.Stub.getDefault().checkPluginSignature(path, signature);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public boolean registerPlugin(PluginInfo info) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // A null info is encoded as a lone 0; otherwise 1 and the body, which
                    // writeToParcel writes with flags 0 because this is an argument, not a return
                    // value.
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_registerPlugin, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        return IPluginManager.Stub.getDefault().registerPlugin(info);
                    }
                    _reply.readException();
                    // The Stub writes 1 or 0 for the boolean result, read back here after the
                    // exception marker.
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public void removePlugin(java.lang.String name) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(name);
                    // Only the name is sent; the reply holds just the exception marker.
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_removePlugin, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        IPluginManager.Stub.getDefault().removePlugin(name);
                        return;
                    }
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public java.util.List<PluginInfo> getPlugins() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<PluginInfo> _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_getPlugins, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        return IPluginManager.Stub.getDefault().getPlugins();
                    }
                    _reply.readException();
                    // createTypedArrayList builds a new ArrayList from the PluginInfo entries the
                    // Stub wrote, or returns null if the Stub wrote a null list.
                    _result = _reply.createTypedArrayList(PluginInfo.CREATOR);
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public java.util.List<PluginInfo> getInstalledPlugins() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<PluginInfo> _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_getInstalledPlugins, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        return IPluginManager.Stub.getDefault().getInstalledPlugins();
                    }
                    _reply.readException();
                    // Same decoding as getPlugins, against the list from getInstalledPlugins'
                    // branch in onTransact.
                    _result = _reply.createTypedArrayList(PluginInfo.CREATOR);
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public boolean isPluginAllowed(java.lang.String pluginName, java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // pluginName then packageName, matching the order the Stub reads for
                    // isPluginAllowed.
                    _data.writeString(pluginName);
                    _data.writeString(packageName);
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_isPluginAllowed, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        return IPluginManager.Stub.getDefault().isPluginAllowed(pluginName, packageName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public void setRunningPluginList(PluginRunningList list) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // Uses the same presence-flag framing as registerPlugin, so a null list
                    // reaches the remote implementation as null.
                    if ((list != null)) {
                        _data.writeInt(1);
                        list.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = OaidMonitor.binderTransact(mRemote, TRANSACTION_setRunningPluginList, _data, _reply, 0);
                    if (!_status && IPluginManager.Stub.getDefault() != null) {
                        IPluginManager.Stub.getDefault().setRunningPluginList(list);
                        return;
                    }
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }
    }

    /**
     * Every method is a no-op that returns null or false, and asBinder returns null, so an
     * instance can't be sent over Binder. Set as Proxy.sDefaultImpl, it would turn failed
     * transactions into these empty results.
     */
    class Default implements IPluginManager {

        @Override
        public PluginRunningList getRunningPluginList() throws android.os.RemoteException {
            // Callers of the interface already have to accept null here, because the Binder path
            // can also deliver null.
            return null;
        }

        @Override
        public boolean isPluginInstalled(String name) throws RemoteException {
            // false is also what a caller sees when the remote implementation reports the plugin
            // absent, so the two cases look the same.
            return false;
        }

        @Override
        public PluginInfo getPluginInfo(java.lang.String name, boolean forInstallTime) throws android.os.RemoteException {
            return null;
        }

        @Override
        public void setPluginEnabled(java.lang.String name, boolean enabled) throws android.os.RemoteException {
        }

        @Override
        public void sendPluginEvent(java.lang.String name, int event, java.lang.String message) throws android.os.RemoteException {
        }

        @Override
        public void setPluginAlias(String pluginName, String alias) throws RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {
            // No Binder backs this object, so anything that tries to send it through a Parcel gets
            // null.
            return null;
        }

        @Override
        public InstallResult installPlugin(String path) throws RemoteException {
            // Returning null matches the null the Proxy can decode from a 0 flag, so callers
            // handle it the same way.
            return null;
        }

        @Override
        public void startPlugin(String name, int flag, String packageName) throws RemoteException {

        }

        @Override
        public String[] getPluginPermissions(java.lang.String name) throws android.os.RemoteException {
            // A null array, not an empty one; code iterating over the result must check for null
            // first.
            return null;
        }

        @Override
        public boolean hasPluginPermission(java.lang.String name, java.lang.String permission) throws android.os.RemoteException {
            return false;
        }

        @Override
        public boolean checkPluginSignature(java.lang.String path, java.lang.String signature) throws android.os.RemoteException {
            return false;
        }

        @Override
        public boolean registerPlugin(PluginInfo info) throws android.os.RemoteException {
            return false;
        }

        @Override
        public void removePlugin(java.lang.String name) throws android.os.RemoteException {
        }

        @Override
        public java.util.List<PluginInfo> getPlugins() throws android.os.RemoteException {
            // Returns null rather than an empty list, the same value createTypedArrayList gives
            // for a null list, so callers need a null check either way.
            return null;
        }

        @Override
        public java.util.List<PluginInfo> getInstalledPlugins() throws android.os.RemoteException {
            return null;
        }

        @Override
        public boolean isPluginAllowed(String pluginName, String packageName) throws RemoteException {
            // With this default, every plugin and package pair is reported as not allowed.
            return false;
        }

        @Override
        public void setRunningPluginList(PluginRunningList list) throws android.os.RemoteException {
        }
    }
}
