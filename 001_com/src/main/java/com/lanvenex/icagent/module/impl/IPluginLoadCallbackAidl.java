package com.lanvenex.icagent.module.impl;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/**
 * Binder face of a plugin load callback: told when the agent plugin is loaded and unloaded.
 */
public interface IPluginLoadCallbackAidl extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.lanvenex.icagent.module.impl.IPluginLoadCallbackAidl {
        private static final java.lang.String DESCRIPTOR = "com.lanvenex.icagent.module.impl.IPluginLoadCallbackAidl";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.lanvenex.icagent.module.impl.IPluginLoadCallbackAidl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.lanvenex.icagent.module.impl.IPluginLoadCallbackAidl))) {
                return ((com.lanvenex.icagent.module.impl.IPluginLoadCallbackAidl) iin);
            }
            return new com.lanvenex.icagent.module.impl.IPluginLoadCallbackAidl.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onLoaded: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onLoaded();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUnloaded: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onUnloaded();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.lanvenex.icagent.module.impl.IPluginLoadCallbackAidl {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onLoaded() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onLoaded, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void onUnloaded() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onUnloaded, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }

        static final int TRANSACTION_onLoaded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onUnloaded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    void onLoaded() throws android.os.RemoteException;

    void onUnloaded() throws android.os.RemoteException;
}
