/*
 * Defines a binder IPC contract for driving an upgrade and download service from another process,
 * together with the plumbing that carries each call across. A client passes the service's IBinder
 * to Stub.asInterface and gets back either the same-process implementation or a Proxy. The Proxy
 * packs each call into a Parcel that starts with the interface token, sends it under a numbered
 * transaction code and unpacks the reply. On the service side, a Stub subclass receives
 * onTransact, checks the token, reads the arguments in the same order, calls the matching abstract
 * method, and writes a no-exception marker followed by any result. Default answers every call with
 * nothing, and ParcelUtils encodes the nullable CopyWritingInfo behind a presence flag.
 */
package com.lanvenex.video.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;
import com.tencent.qqlivetv.upgrade.CopyWritingInfo;

/**
 * Interface for remote service.
 */
public interface IUpgradeService extends IInterface {


    /**
     * Check for update.
     */
    void checkUpdate() throws RemoteException;

    /**
     * Set download options.
     */
    void setDownloadOptions(boolean isAutoDownload, boolean isSilentDownload) throws RemoteException;

    /**
     * Start download.
     */
    void startDownload() throws RemoteException;

    /**
     * Set force update.
     */
    void setForceUpdate(boolean forceUpdate) throws RemoteException;

    /**
     * Register callback.
     */
    void registerCallback(IUpgradeCallback callback) throws RemoteException;

    /**
     * Pause download.
     */
    void pauseDownload() throws RemoteException;

    /**
     * Install update.
     */
    void installUpdate() throws RemoteException;

    /**
     * Set allow mobile data download.
     */
    void setAllowMobileData(boolean allowMobileData) throws RemoteException;

    /**
     * Cancel upgrade.
     */
    void cancelUpgrade() throws RemoteException;

    /**
     * Retry download.
     */
    void retryDownload() throws RemoteException;

    /**
     * Check if silent download is allowed.
     */
    boolean isSilentAllowed(boolean waitForAppWidgetReady) throws RemoteException;

    /**
     * Get copy writing information via {@code style}.
     */
    CopyWritingInfo getCopyWritingInfo(String style) throws RemoteException;

    /**
     * Release.
     */
    void release() throws RemoteException;

    /**
     * Whether download is downloading.
     */
    boolean isDownloading() throws RemoteException;

    /**
     * Whether download is pausing.
     */
    boolean isPaused() throws RemoteException;

    /**
     * Is upgrade needed.
     */
    boolean isUpgradeNeeded() throws RemoteException;

    /**
     * Whether there is new version available.
     */
    boolean hasNewVersion() throws RemoteException;

    /**
     * Can install update.
     */
    boolean isInstallReady() throws RemoteException;

    /**
     * Start downloading the plugin {@code packageName}.
     */
    void startDownloadPlugin(String packageName, String version) throws RemoteException;

    /**
     * Default implementation for IUpgradeService.
     */
    public static class Default implements IUpgradeService {

        /**
         * Every Default method is empty, and every query answers false or null, so a caller
         * holding a Default sees a service with no update, no download and nothing to install.
         */
        public void checkUpdate() throws RemoteException {
        }

        public void setDownloadOptions(boolean isAutoDownload, boolean isSilentDownload) throws RemoteException {
        }

        public void startDownload() throws RemoteException {
        }

        public void setForceUpdate(boolean forceUpdate) throws RemoteException {
        }

        /**
         * The callback is dropped and nothing is stored, so no later notifications can reach it
         * through a Default.
         */
        public void registerCallback(IUpgradeCallback callback) throws RemoteException {
        }

        public void pauseDownload() throws RemoteException {
        }

        public void installUpdate() throws RemoteException {
        }

        public void setAllowMobileData(boolean allowMobileData) throws RemoteException {
        }

        public void cancelUpgrade() throws RemoteException {
        }

        public void retryDownload() throws RemoteException {
        }

        /**
         * Answers false whatever waitForAppWidgetReady is, so silent download always reads as not
         * allowed here.
         */
        public boolean isSilentAllowed(boolean waitForAppWidgetReady) throws RemoteException {
            return false;
        }

        /**
         * Returns null for every style; sent through the Stub, this would be written as a bare 0
         * flag by ParcelUtils.writeParcelable.
         */
        public CopyWritingInfo getCopyWritingInfo(String style) throws RemoteException {
            return null;
        }

        public void release() throws RemoteException {
        }

        public boolean isDownloading() throws RemoteException {
            return false;
        }

        public boolean isPaused() throws RemoteException {
            return false;
        }

        public boolean isUpgradeNeeded() throws RemoteException {
            return false;
        }

        public boolean hasNewVersion() throws RemoteException {
            return false;
        }


        public boolean isInstallReady() throws RemoteException {
            return false;
        }

        public void startDownloadPlugin(String packageName, String version) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Returns no binder, so a Default has no transport of its own and cannot be handed to
            // another process as a service or as an argument.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IUpgradeService {
        /**
         * The one string both sides must share: the Proxy writes it as the token at the head of
         * every request, onTransact enforces it, INTERFACE_TRANSACTION echoes it, and
         * attachInterface and queryLocalInterface use it as the lookup key. If it differs between
         * client and service, every call fails the token check.
         */
        private static final String DESCRIPTOR = "com.lanvenex.video.aidl.IUpgradeService";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in the
            // same process return it directly, so asInterface can skip the Proxy and its parcel
            // copying.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.lanvenex.video.aidl.IUpgradeService interface,
         * generating a proxy if needed.
         */
        public static IUpgradeService asInterface(IBinder obj) {
            // A null binder, for example before a service connection has delivered one, yields
            // null rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns non-null only when the binder lives in this process and
            // was attached under the same descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local object attached under this descriptor
            // that does not implement this interface; such an object falls through and is wrapped
            // in a Proxy instead of being cast.
            if (((iin != null) && (iin instanceof IUpgradeService))) {
                return ((IUpgradeService) iin);
            }
            // Any other binder is treated as remote and wrapped in a new Proxy; nothing is cached,
            // so each call to asInterface builds a fresh wrapper around the same binder.
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself; this is what travels across IPC
            // when a service hands the Stub out.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application codes carry the interface token. Framework codes such as
            // INTERFACE_TRANSACTION arrive without one, so running enforceInterface on them would
            // misread the parcel. For application codes, enforceInterface throws if the token does
            // not match DESCRIPTOR, and the method body never runs.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query with the interface name and no exception marker; this
                // branch is reached without a token check because INTERFACE_TRANSACTION lies
                // outside the call range above.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_checkUpdate: {
                    this.checkUpdate();
                    reply.writeNoException();
                    return true;
                }
                // Booleans travel as ints, and any nonzero value reads as true. The reads must
                // follow the Proxy's write order, auto-download first and silent second; swapping
                // the two lines here would silently swap their meanings.
                case TRANSACTION_setDownloadOptions: {
                    boolean isAutoDownload = (0 != data.readInt());
                    boolean isSilentDownload = (0 != data.readInt());
                    this.setDownloadOptions(isAutoDownload, isSilentDownload);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startDownload: {
                    this.startDownload();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_setForceUpdate: {
                    boolean forceUpdate = (0 != data.readInt());
                    this.setForceUpdate(forceUpdate);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    IUpgradeCallback _arg0;
                    // A null binder from the caller becomes a null callback, because asInterface
                    // returns null for null. A callback from the same process comes back as the
                    // caller's own object rather than a Proxy.
                    _arg0 = IUpgradeCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseDownload: {
                    this.pauseDownload();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_installUpdate: {
                    this.installUpdate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAllowMobileData: {
                    boolean allowMobileData = (0 != data.readInt());
                    this.setAllowMobileData(allowMobileData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelUpgrade: {
                    this.cancelUpgrade();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_retryDownload: {
                    this.retryDownload();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSilentAllowed: {
                    boolean waitForAppWidgetReady = (0 != data.readInt());
                    // The method runs before anything is written. If it throws, the exception
                    // reaches the framework's transaction handling and the two writes below never
                    // happen.
                    boolean result = this.isSilentAllowed(waitForAppWidgetReady);
                    reply.writeNoException();
                    // The no-exception marker must precede the result, because the Proxy calls
                    // readException first and only then reads this int; true is sent as 1 and
                    // false as 0.
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_getCopyWritingInfo: {
                    String style = data.readString();
                    CopyWritingInfo _result = this.getCopyWritingInfo(style);
                    reply.writeNoException();
                    // The result may be null, so it goes through ParcelUtils with a leading
                    // presence flag. PARCELABLE_WRITE_RETURN_VALUE tells the object it is being
                    // written as a method's return value.
                    ParcelUtils.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_release: {
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isDownloading: {
                    boolean _result = this.isDownloading();
                    reply.writeNoException();
                    reply.writeInt((_result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_isPaused: {
                    boolean _result = this.isPaused();
                    reply.writeNoException();
                    reply.writeInt((_result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_isUpgradeNeeded: {
                    boolean _result = this.isUpgradeNeeded();
                    reply.writeNoException();
                    reply.writeInt((_result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_hasNewVersion: {
                    boolean _result = this.hasNewVersion();
                    reply.writeNoException();
                    reply.writeInt((_result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_isInstallReady: {
                    boolean _result = this.isInstallReady();
                    reply.writeNoException();
                    reply.writeInt((_result ? 1 : 0));
                    return true;
                }
                case TRANSACTION_startDownloadPlugin: {
                    // Strings are read in the order the Proxy wrote them, package name then
                    // version; Parcel string encoding carries null, so a null argument arrives as
                    // null.
                    String packageName = data.readString();
                    String version = data.readString();
                    this.startDownloadPlugin(packageName, version);
                    reply.writeNoException();
                    return true;
                }

            }
            // Codes not matched above go to Binder.onTransact, which serves framework codes it
            // knows and returns false for the rest, so an unknown code from a newer or older
            // client is rejected rather than misdispatched.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUpgradeService {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            /**
             * Every Proxy method follows this shape: obtain a data and a reply parcel, write the
             * token and then the arguments, transact, check for a remote exception, read any
             * result, and recycle both parcels.
             */
            public void checkUpdate() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Writes the interface token for DESCRIPTOR through OaidMonitor rather than
                    // calling the Parcel directly; the Stub's enforceInterface expects this token
                    // before any argument.
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // The code constant must match the Stub's switch case. Flag value 0 is a
                    // two-way call, so the reply parcel is filled before this returns.
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_checkUpdate, _data, _reply, 0);
                    // Rethrows an exception that the service recorded in the reply; on success it
                    // consumes the no-exception marker so that the next read starts at the result.
                    _reply.readException();
                } finally {
                    // The finally block runs even when the transaction or readException throws, so
                    // both parcels are handed back on every path.
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public void setDownloadOptions(boolean isAutoDownload, boolean isSilentDownload) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // Written in the order the Stub reads them, so the position of each argument
                    // is its identity on the wire; true is sent as 1 and false as 0.
                    _data.writeInt((isAutoDownload ? 1 : 0));
                    _data.writeInt((isSilentDownload ? 1 : 0));
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_setDownloadOptions, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public void startDownload() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_startDownload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public void setForceUpdate(boolean forceUpdate) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeInt((forceUpdate ? 1 : 0));
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_setForceUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public void registerCallback(IUpgradeCallback callback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // Sends the callback's binder rather than the object. A null callback is
                    // allowed and reaches the service as null. A local Stub callback is seen by
                    // the service as a proxy back into this process.
                    _data.writeStrongInterface(callback);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public void pauseDownload() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_pauseDownload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public void installUpdate() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_installUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public void setAllowMobileData(boolean allowMobileData) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeInt((allowMobileData ? 1 : 0));
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_setAllowMobileData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public void cancelUpgrade() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_cancelUpgrade, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public void retryDownload() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_retryDownload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public boolean isSilentAllowed(boolean waitForAppWidgetReady) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeInt((waitForAppWidgetReady ? 1 : 0));
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_isSilentAllowed, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, so a remote failure never gets misread as a
                    // boolean. For example, a service returning true writes the marker and then 1,
                    // and 1 != 0 gives true here.
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                // Reached only when the try block completed, so _result is always assigned; any
                // exception inside skips this return and propagates after the parcels are
                // recycled.
                return _result;
            }

            public CopyWritingInfo getCopyWritingInfo(String style) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                CopyWritingInfo _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeString(style);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_getCopyWritingInfo, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag first: flag 0 yields null without touching CREATOR,
                    // and a nonzero flag builds a CopyWritingInfo from the bytes that follow. The
                    // object is fully built before the reply is recycled.
                    _result = ParcelUtils.readParcelable(_reply, CopyWritingInfo.CREATOR);
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            public void release() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_release, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            public boolean isDownloading() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_isDownloading, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            public boolean isPaused() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_isPaused, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            public boolean isUpgradeNeeded() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_isUpgradeNeeded, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            public boolean hasNewVersion() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_hasNewVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            public boolean isInstallReady() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_isInstallReady, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            public void startDownloadPlugin(String packageName, String version) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // Strings are written in the order the Stub reads them, package name then
                    // version.
                    _data.writeString(packageName);
                    _data.writeString(version);
                    OaidMonitor.binderTransact(remote, Stub.TRANSACTION_startDownloadPlugin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

        }

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION, which is 1, so checkUpdate
         * goes out as 1 and isSilentAllowed as 12. These numbers are the wire format: client and
         * service must be built from the same table, or a call lands on a different method.
         */
        static final int TRANSACTION_checkUpdate = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setDownloadOptions = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startDownload = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setForceUpdate = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_pauseDownload = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_installUpdate = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setAllowMobileData = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_cancelUpgrade = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_retryDownload = (IBinder.FIRST_CALL_TRANSACTION + 9);
        /**
         * release sits at offset 10, between retryDownload and isSilentAllowed, so codes do not
         * follow the order in which the methods are declared; dispatch goes by this table alone.
         */
        static final int TRANSACTION_release = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_isSilentAllowed = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getCopyWritingInfo = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_hasNewVersion = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_isDownloading = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_isUpgradeNeeded = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_isPaused = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_isInstallReady = (IBinder.FIRST_CALL_TRANSACTION + 17);
        /**
         * Offset 18 is the highest used. It sits far below LAST_CALL_TRANSACTION, so every code
         * here falls inside the range where onTransact enforces the token.
         */
        static final int TRANSACTION_startDownloadPlugin = (IBinder.FIRST_CALL_TRANSACTION + 18);

    }

    /**
     * Encodes a Parcelable that may be null as an int flag followed by the object's own bytes, so
     * the reader can tell null from an object before choosing whether to call the creator.
     */
    static class ParcelUtils {

        public static <T> T readParcelable(Parcel source, Parcelable.Creator<T> creator) {
            // A nonzero flag means the payload follows. Zero means nothing else was written for
            // this value, so the reader must consume nothing more.
            int flag = source.readInt();
            T result = null;
            if (0 != flag) {
                // The creator reads exactly what writeToParcel wrote, so the two must agree field
                // for field and in the same order.
                result = creator.createFromParcel(source);
            }
            return result;
        }

        public static <T extends Parcelable> void writeParcelable(Parcel dest, T parcelable, int parcelableFlag) {
            if (null != parcelable) {
                // Writes 1 before the object so that the reader's flag check passes; writeToParcel
                // then appends the fields, passing parcelableFlag through unchanged.
                dest.writeInt(1);
                parcelable.writeToParcel(dest, parcelableFlag);
            } else {
                // A null value is sent as a single 0 and nothing else, which readParcelable turns
                // back into null.
                dest.writeInt(0);
            }
        }
    }
}
