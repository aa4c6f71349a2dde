package com.lanvenex.icagent.module.impl;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/**
 * Binder face of the agent service: its projection, remote control and transmission modules, set-up and release, and the plugin load callback.
 */
public interface ICAgentServiceAidl extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.lanvenex.icagent.module.impl.ICAgentServiceAidl {
        private static final java.lang.String DESCRIPTOR = "com.lanvenex.icagent.module.impl.ICAgentServiceAidl";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.lanvenex.icagent.module.impl.ICAgentServiceAidl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.lanvenex.icagent.module.impl.ICAgentServiceAidl))) {
                return ((com.lanvenex.icagent.module.impl.ICAgentServiceAidl) iin);
            }
            return new com.lanvenex.icagent.module.impl.ICAgentServiceAidl.Stub.Proxy(obj);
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
                case TRANSACTION_getProjectionModule: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lanvenex.icagent.module.impl.IProjectionAidl _result = this.getProjectionModule();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getRemoteControlModule: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lanvenex.icagent.module.impl.IRemoteControlAidl _result = this.getRemoteControlModule();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getTransmissionModule: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lanvenex.icagent.module.impl.ITransmissionAidl _result = this.getTransmissionModule();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_init: {
                    data.enforceInterface(DESCRIPTOR);
                    this.init();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(DESCRIPTOR);
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPluginLoadCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lanvenex.icagent.module.impl.IPluginLoadCallbackAidl _arg0 = com.lanvenex.icagent.module.impl.IPluginLoadCallbackAidl.Stub.asInterface(data.readStrongBinder());
                    this.setPluginLoadCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.lanvenex.icagent.module.impl.ICAgentServiceAidl {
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
            public com.lanvenex.icagent.module.impl.IProjectionAidl getProjectionModule() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.lanvenex.icagent.module.impl.IProjectionAidl _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getProjectionModule, _data, _reply, 0);
                    _reply.readException();
                    _result = com.lanvenex.icagent.module.impl.IProjectionAidl.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public com.lanvenex.icagent.module.impl.IRemoteControlAidl getRemoteControlModule() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.lanvenex.icagent.module.impl.IRemoteControlAidl _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getRemoteControlModule, _data, _reply, 0);
                    _reply.readException();
                    _result = com.lanvenex.icagent.module.impl.IRemoteControlAidl.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public com.lanvenex.icagent.module.impl.ITransmissionAidl getTransmissionModule() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.lanvenex.icagent.module.impl.ITransmissionAidl _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getTransmissionModule, _data, _reply, 0);
                    _reply.readException();
                    _result = com.lanvenex.icagent.module.impl.ITransmissionAidl.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public void init() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_init, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void release() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_release, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void setPluginLoadCallback(com.lanvenex.icagent.module.impl.IPluginLoadCallbackAidl pluginLoadCallbackSrc) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeStrongBinder((((pluginLoadCallbackSrc != null)) ? (pluginLoadCallbackSrc.asBinder()) : (null)));
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_setPluginLoadCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }

        static final int TRANSACTION_getProjectionModule = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getRemoteControlModule = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getTransmissionModule = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_init = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_release = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setPluginLoadCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    }

    com.lanvenex.icagent.module.impl.IProjectionAidl getProjectionModule() throws android.os.RemoteException;

    com.lanvenex.icagent.module.impl.IRemoteControlAidl getRemoteControlModule() throws android.os.RemoteException;

    com.lanvenex.icagent.module.impl.ITransmissionAidl getTransmissionModule() throws android.os.RemoteException;

    void init() throws android.os.RemoteException;

    void release() throws android.os.RemoteException;

    void setPluginLoadCallback(com.lanvenex.icagent.module.impl.IPluginLoadCallbackAidl pluginLoadCallbackSrc) throws android.os.RemoteException;
}
