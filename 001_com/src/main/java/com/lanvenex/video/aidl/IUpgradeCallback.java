/*
 * Carries upgrade-related calls between two processes over Binder, with a fixed transaction code
 * per method. A caller holding a remote IBinder gets a Proxy from Stub.asInterface. Each Proxy
 * method writes the interface descriptor and its arguments into a Parcel, sends them with its
 * code, and reads back the exception status and any boolean result. Stub.onTransact on the
 * receiving side checks the descriptor, reads the arguments back in the same order and calls the
 * concrete implementation. ParcelHelper wraps nullable UpgradeStrategyInfo values in a presence
 * flag, and Default offers do-nothing implementations that answer false.
 */
package com.lanvenex.video.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.lanvenex.video.upgrade.self.strategy.UpgradeStrategyInfo;
import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/**
 * 升级回调接口
 */
public interface IUpgradeCallback extends IInterface {
    /**
     * Receiving side of the upgrade callback. onTransact unpacks each transaction code into the
     * matching interface method. The codes (1 to 12) and the argument order are a wire contract
     * shared with Proxy, and both processes must agree on them.
     */
    public static abstract class Stub extends Binder implements IUpgradeCallback {
        /**
         * Interface token written ahead of every call and checked by onTransact. It must be
         * identical in both processes, and it is also the key asInterface looks up and the answer
         * to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.lanvenex.video.aidl.IUpgradeCallback";

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so the object handed to another process is this
            // instance.
            return this;
        }

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in the same process
         * finds it and asInterface can skip the Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when the binder lives in this
         * process. Otherwise it returns a new Proxy that marshals each call, so callers in the
         * same process invoke the implementation directly with no parceling.
         */
        public static IUpgradeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IUpgradeCallback)) {
                return new Proxy(obj);
            }
            return (IUpgradeCallback) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 16777215 are the range for user-defined calls, so only these have
            // the caller's token checked, and enforceInterface throws SecurityException on a
            // mismatch. System codes such as INTERFACE_TRANSACTION lie above this range and skip
            // the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Answers a query for the interface name with DESCRIPTOR alone, without an exception
            // header.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    startUpgrade();
                    // The no-exception header is written before any result, because each Proxy
                    // method calls readException before reading its return value.
                    reply.writeNoException();
                    return true;
                case 2:
                    String version = data.readString();
                    int result = data.readInt();
                    notifyResult(version, result);
                    reply.writeNoException();
                    return true;
                case 3:
                    // Java evaluates arguments left to right, so the first int read is progress
                    // and the second is total, matching the order Proxy.updateProgress writes
                    // them.
                    updateProgress(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 4:
                    // Booleans travel as ints: any nonzero value reads as true, while Proxy writes
                    // only 1 or 0.
                    boolean enable = data.readInt() != 0;
                    setAutoInstall(enable);
                    reply.writeNoException();
                    return true;
                case 5:
                    boolean available = isUpgradeAvailable();
                    reply.writeNoException();
                    // Example: a true answer goes out as 1 after the header, and
                    // Proxy.isUpgradeAvailable turns it back into true.
                    reply.writeInt(available ? 1 : 0);
                    return true;
                case 6:
                    boolean allowed = canUpgrade();
                    reply.writeNoException();
                    reply.writeInt(allowed ? 1 : 0);
                    return true;
                case 7:
                    boolean inProgress = isUpgradeInProgress();
                    reply.writeNoException();
                    reply.writeInt(inProgress ? 1 : 0);
                    return true;
                case 8:
                    cancelUpgrade();
                    reply.writeNoException();
                    return true;
                case 9:
                    setUpgradeState(data.readInt());
                    reply.writeNoException();
                    return true;
                case 10:
                    boolean force = isForceUpgrade();
                    reply.writeNoException();
                    reply.writeInt(force ? 1 : 0);
                    return true;
                case 11:
                    // Each strategy is preceded by a presence int. The old one is read into a
                    // local first so that the new one is read second, matching the order
                    // Proxy.notifyStrategyChanged writes them. Either may arrive as null.
                    UpgradeStrategyInfo oldStrategy = ParcelHelper.readParcelable(data, UpgradeStrategyInfo.CREATOR);
                    notifyStrategyChanged(oldStrategy, ParcelHelper.readParcelable(data, UpgradeStrategyInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                case 12:
                    // Name, then status, then task id, the order Proxy.dispatchActivityStatus
                    // writes them.
                    String name = data.readString();
                    // Left-to-right argument evaluation keeps the two readInt calls in that order.
                    dispatchActivityStatus(name, data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes outside 1 to 12 fall through to the base class, which handles the few
                    // system codes it knows and otherwise returns false to report the call as not
                    // handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller side for a binder that lives in another process: every method blocks on a two-way
         * transaction and turns the reply back into a Java result.
         */
        private static class Proxy implements IUpgradeCallback {
            /**
             * The remote binder every call is sent through; asBinder returns it rather than the
             * Proxy itself.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void startUpgrade() throws RemoteException {
                // Both parcels come from the platform pool and are handed back in finally, even
                // when the transaction throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The descriptor has to go first, since Stub.onTransact checks the token
                    // before reading any argument.
                    OaidMonitor.writeParcelToken(_data, Stub.DESCRIPTOR);
                    // Flags of 0 make this a two-way call, so the thread waits until the other
                    // side has run startUpgrade and filled the reply.
                    OaidMonitor.binderTransact(this.remote, 1, _data, _reply, 0);
                    // Rethrows an exception the other side recorded in the reply. On success Stub
                    // has written the no-exception header, so nothing is thrown.
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void notifyResult(String version, int result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, Stub.DESCRIPTOR);
                    // Version goes first and result second, the order case 2 of onTransact reads
                    // them. A null version is carried as a null string.
                    _data.writeString(version);
                    _data.writeInt(result);
                    OaidMonitor.binderTransact(this.remote, 2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void updateProgress(int progress, int total) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, Stub.DESCRIPTOR);
                    _data.writeInt(progress);
                    _data.writeInt(total);
                    OaidMonitor.binderTransact(this.remote, 3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void setAutoInstall(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, Stub.DESCRIPTOR);
                    // Sends 1 for true and 0 for false; case 4 treats any nonzero value as true.
                    _data.writeInt(enable ? 1 : 0);
                    OaidMonitor.binderTransact(this.remote, 4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public boolean isUpgradeAvailable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, Stub.DESCRIPTOR);
                    OaidMonitor.binderTransact(this.remote, 5, _data, _reply, 0);
                    _reply.readException();
                    // Read after readException: the int Stub wrote after the header becomes the
                    // boolean, with any nonzero value meaning true.
                    return _reply.readInt() != 0;
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public boolean canUpgrade() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, Stub.DESCRIPTOR);
                    OaidMonitor.binderTransact(this.remote, 6, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public boolean isUpgradeInProgress() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, Stub.DESCRIPTOR);
                    OaidMonitor.binderTransact(this.remote, 7, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void cancelUpgrade() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, Stub.DESCRIPTOR);
                    OaidMonitor.binderTransact(this.remote, 8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void setUpgradeState(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, Stub.DESCRIPTOR);
                    // The state int is passed through unchanged, with no range check on either
                    // side.
                    _data.writeInt(state);
                    OaidMonitor.binderTransact(this.remote, 9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public boolean isForceUpgrade() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, Stub.DESCRIPTOR);
                    OaidMonitor.binderTransact(this.remote, 10, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void notifyStrategyChanged(UpgradeStrategyInfo oldStrategy, UpgradeStrategyInfo newStrategy) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, Stub.DESCRIPTOR);
                    // Writes a 1 flag followed by the strategy, or a lone 0 for null, so that case
                    // 11 can rebuild null values. The flags value 0 asks writeToParcel for no
                    // special handling.
                    ParcelHelper.writeParcelable(_data, oldStrategy, 0);
                    ParcelHelper.writeParcelable(_data, newStrategy, 0);
                    OaidMonitor.binderTransact(this.remote, 11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void dispatchActivityStatus(String name, int status, int taskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, Stub.DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(status);
                    _data.writeInt(taskId);
                    OaidMonitor.binderTransact(this.remote, 12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }
    }

    boolean canUpgrade() throws RemoteException;

    void cancelUpgrade() throws RemoteException;

    /**
     * Hands an activity's lifecycle status (name, status, task id) to the app process, which
     * passes it to FrameManager.notifyActivityLife; the old callback's notifyActivityLife and the
     * H5 service's disPatchActivityStatus do the same job. Transaction code 12.
     */
    void dispatchActivityStatus(String name, int status, int taskId) throws RemoteException;

    boolean isForceUpgrade() throws RemoteException;

    boolean isUpgradeAvailable() throws RemoteException;

    boolean isUpgradeInProgress() throws RemoteException;

    /**
     * Version may be null, and result is sent as a plain int with no range check.
     */
    void notifyResult(String version, int result) throws RemoteException;

    /**
     * Either argument may be null, because ParcelHelper carries null as a 0 flag.
     */
    void notifyStrategyChanged(UpgradeStrategyInfo oldStrategy, UpgradeStrategyInfo newStrategy) throws RemoteException;

    void setAutoInstall(boolean enable) throws RemoteException;

    void setUpgradeState(int state) throws RemoteException;

    void startUpgrade() throws RemoteException;

    /**
     * Progress and total are sent as two ints in that order, and neither side checks their range.
     */
    void updateProgress(int progress, int total) throws RemoteException;

    /**
     * Nullable Parcelable encoding shared by Proxy and Stub: a leading int of 1 followed by the
     * object's own fields, or just 0 for null.
     */
    public static class ParcelHelper {
        public static <T extends Parcelable> void writeParcelable(Parcel out, T value, int flags) {
            if (value != null) {
                out.writeInt(1);
                // The flags are handed on unchanged to the object's own writeToParcel.
                value.writeToParcel(out, flags);
                return;
            }
            out.writeInt(0);
        }

        public static <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
            // A nonzero flag means an object follows, and the creator reads it from the current
            // position. A 0 flag yields null without consuming any more data.
            if (in.readInt() != 0) {
                return creator.createFromParcel(in);
            }
            return null;
        }
    }

    /**
     * Do-nothing implementation: void methods ignore their arguments, queries answer false, and
     * asBinder returns null.
     */
    public static class Default implements IUpgradeCallback {
        @Override // com.lanvenex.video.aidl.IUpgradeCallback
        public void startUpgrade() throws RemoteException {
        }

        @Override // com.lanvenex.video.aidl.IUpgradeCallback
        public void notifyResult(String version, int result) throws RemoteException {
        }

        @Override // com.lanvenex.video.aidl.IUpgradeCallback
        public void updateProgress(int downloadProgress, int installProgress) throws RemoteException {
        }

        @Override // com.lanvenex.video.aidl.IUpgradeCallback
        public void setAutoInstall(boolean installImmediately) throws RemoteException {
        }

        @Override // com.lanvenex.video.aidl.IUpgradeCallback
        public boolean isUpgradeAvailable() throws RemoteException {
            // Every query here answers false, so code relying on Default sees no upgrade as
            // available, allowed, running or forced.
            return false;
        }

        @Override // com.lanvenex.video.aidl.IUpgradeCallback
        public boolean canUpgrade() throws RemoteException {
            return false;
        }

        @Override // com.lanvenex.video.aidl.IUpgradeCallback
        public boolean isUpgradeInProgress() throws RemoteException {
            return false;
        }

        @Override // com.lanvenex.video.aidl.IUpgradeCallback
        public void cancelUpgrade() throws RemoteException {
        }

        @Override // com.lanvenex.video.aidl.IUpgradeCallback
        public void setUpgradeState(int type) throws RemoteException {
        }

        @Override // com.lanvenex.video.aidl.IUpgradeCallback
        public boolean isForceUpgrade() throws RemoteException {
            return false;
        }

        @Override // com.lanvenex.video.aidl.IUpgradeCallback
        public void notifyStrategyChanged(UpgradeStrategyInfo oldStrategy, UpgradeStrategyInfo newStrategy) throws RemoteException {
        }

        @Override // com.lanvenex.video.aidl.IUpgradeCallback
        public void dispatchActivityStatus(String name, int status, int taskId) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Returns null rather than a binder, since nothing in this class is backed by Binder.
            return null;
        }
    }
}
