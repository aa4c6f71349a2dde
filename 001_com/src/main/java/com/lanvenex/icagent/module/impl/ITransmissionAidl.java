/*
 * Defines a Binder IPC contract for driving a transmission SDK and its built-in server across
 * processes: setup and status queries, starting, stopping and restarting the server for a protocol
 * type, registering and removing remote callbacks, and replying to a device. The nested Stub is
 * the receiving side. Its onTransact switches on the transaction code, checks the interface token,
 * reads arguments in the exact order the Proxy wrote them, calls the abstract method and writes
 * back a no-exception header followed by any result. The Proxy is the calling side: each method
 * fills a data Parcel, transacts synchronously, reads the exception header and result, and
 * recycles both Parcels. asInterface decides which side a caller gets, and the shared TRANSACTION_
 * constants keep both sides in step.
 */
package com.lanvenex.icagent.module.impl;

import android.os.IInterface;
import android.os.Parcel;

import com.lanvenex.transmissionsdk.api.callback.BusinessAidl;
import com.lanvenex.transmissionsdk.api.callback.IFrameEventAidl;
import com.lanvenex.transmissionsdk.api.callback.IServerChangeListenerAidl;
import com.lanvenex.transmissionsdk.api.callback.IStartServerListenerAidl;
import com.lanvenex.transmissionsdk.api.callback.IStopServerListenerAidl;
import com.lanvenex.transmissionsdk.api.callback.ITransmissionEventAidl;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.api.model.TransmissionServerInfo;
import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/**
 * 传输SDK AIDL接口
 */
public interface ITransmissionAidl extends android.os.IInterface {
    
    /**
     * Base class a service extends and hands out as its IBinder. Subclasses implement the
     * interface methods, and onTransact turns each incoming transaction into one of those calls on
     * this object.
     */
    public static abstract class Stub extends android.os.Binder implements ITransmissionAidl {
        /**
         * Interface token shared by both sides. The Proxy writes it at the front of every request,
         * enforceInterface checks it, and INTERFACE_TRANSACTION returns it. A peer using a
         * different string fails the check on every call.
         */
        private static final java.lang.String DESCRIPTOR = "com.lanvenex.icagent.module.impl.ITransmissionAidl";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it. Without this, asInterface in the same process would wrap the Stub in a
            // Proxy and marshal every call through Parcels.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw IBinder into the interface. A null binder gives null. A binder whose local
         * interface is registered under DESCRIPTOR, meaning a Stub in this process, is returned as
         * itself, so its calls run directly with no Parcel copying. Any other binder is wrapped in
         * a new Proxy.
         */
        public static ITransmissionAidl asInterface(android.os.IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The object is returned directly only when it really implements this interface.
            // Anything else falls through to a Proxy.
            if ((iin != null) && (iin instanceof ITransmissionAidl)) return (ITransmissionAidl) iin;
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // A Stub is itself the Binder, so it returns itself.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            // Each case reads its arguments in the same order and with the same encoding as the
            // matching Proxy method writes them. A mismatch on one side shifts every later read.
            // Codes not listed here go to Binder's default handling below.
            switch (code) {
                case TRANSACTION_init: {
                    // Reads the interface token and throws if it is not DESCRIPTOR. It must be the
                    // first read, because the Proxy writes the token before any argument.
                    data.enforceInterface(DESCRIPTOR);
                    this.init();
                    // The no-exception header comes first because the Proxy calls readException
                    // before it reads any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isInit: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isInit();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 or 0. The Proxy treats any nonzero value as
                    // true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isStarted();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getServerInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ServerInfo _result = this.getServerInfo();
                    reply.writeNoException();
                    // A nullable Parcelable is sent as a presence flag and then its body only when
                    // the flag is 1. For example, a null ServerInfo leaves the reply holding just
                    // the header and a 0, and the Proxy then returns null without calling the
                    // CREATOR.
                    if (_result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as being written as a
                        // method result rather than an argument.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getServerAddress: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getServerAddress();
                    reply.writeNoException();
                    // writeString accepts null, and the Proxy's readString then returns null. An
                    // absent address therefore reaches the caller as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getServerPort: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getServerPort();
                    reply.writeNoException();
                    // The port is passed through unchanged. No range check happens on either side.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_startServer: {
                    data.enforceInterface(DESCRIPTOR);
                    TransmissionServerInfo _arg0;
                    // Arguments for startServer arrive as a presence flag, the optional
                    // TransmissionServerInfo body, the listener binder, and then the protocol int.
                    // A zero flag means no body follows, and the implementation receives a null
                    // serverInfo.
                    if ((0 != data.readInt())) {
                        _arg0 = TransmissionServerInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IStartServerListenerAidl _arg1;
                    // readStrongBinder returns the binder the caller wrote, or null. asInterface
                    // turns it into a listener whose calls go back to the caller's process, or
                    // into null when no listener was sent.
                    _arg1 = IStartServerListenerAidl.Stub.asInterface(data.readStrongBinder());
                    int _arg2;
                    // The protocol int is read only after the listener binder, matching the write
                    // order in Proxy.startServer.
                    _arg2 = data.readInt();
                    this.startServer(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopServer: {
                    data.enforceInterface(DESCRIPTOR);
                    IStopServerListenerAidl _arg0;
                    // Arguments for stopServer are the listener binder and then the protocol int.
                    // There is no presence flag, because a null listener is written as a null
                    // binder.
                    _arg0 = IStopServerListenerAidl.Stub.asInterface(data.readStrongBinder());
                    int _arg1;
                    _arg1 = data.readInt();
                    this.stopServer(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_restart: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // restart carries only the protocol int, so this is the single read after the
                    // token.
                    _arg0 = data.readInt();
                    this.restart(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerBusiness: {
                    data.enforceInterface(DESCRIPTOR);
                    BusinessAidl _arg0;
                    // The implementation receives the callback in the form
                    // BusinessAidl.Stub.asInterface builds from the binder. A null binder from the
                    // caller arrives here as null.
                    _arg0 = BusinessAidl.Stub.asInterface(data.readStrongBinder());
                    this.registerBusiness(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterBusiness: {
                    data.enforceInterface(DESCRIPTOR);
                    BusinessAidl _arg0;
                    // Same decoding as registerBusiness. Matching this object to an earlier
                    // registration is left to the implementation.
                    _arg0 = BusinessAidl.Stub.asInterface(data.readStrongBinder());
                    this.unregisterBusiness(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerFrameEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    IFrameEventAidl _arg0;
                    // Frame-event listeners are decoded the same way as the other callback
                    // binders. A null binder becomes a null listener.
                    _arg0 = IFrameEventAidl.Stub.asInterface(data.readStrongBinder());
                    this.registerFrameEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterFrameEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    IFrameEventAidl _arg0;
                    _arg0 = IFrameEventAidl.Stub.asInterface(data.readStrongBinder());
                    this.unregisterFrameEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerTransmissionEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    ITransmissionEventAidl _arg0;
                    // Transmission-event listeners are decoded with
                    // ITransmissionEventAidl.Stub.asInterface. This gives null for a null binder.
                    _arg0 = ITransmissionEventAidl.Stub.asInterface(data.readStrongBinder());
                    this.registerTransmissionEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterTransmissionEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    ITransmissionEventAidl _arg0;
                    _arg0 = ITransmissionEventAidl.Stub.asInterface(data.readStrongBinder());
                    this.unregisterTransmissionEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addServerChangeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IServerChangeListenerAidl _arg0;
                    // Server-change listeners use the add/remove naming but follow the same
                    // single-binder encoding as the register calls.
                    _arg0 = IServerChangeListenerAidl.Stub.asInterface(data.readStrongBinder());
                    this.addServerChangeListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeServerChangeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IServerChangeListenerAidl _arg0;
                    _arg0 = IServerChangeListenerAidl.Stub.asInterface(data.readStrongBinder());
                    this.removeServerChangeListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_replyMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments for replyMessage are two independent nullable Parcelables, each
                    // with its own flag. For example, a null deviceInfo with a present message
                    // arrives as 0, then 1, then the message body. The first flag must therefore
                    // be read before the second object is parsed.
                    com.lanvenex.transmissionsdk.api.model.DeviceInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.lanvenex.transmissionsdk.api.model.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    TmReplyMessage _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = TmReplyMessage.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    boolean _result = this.replyMessage(_arg0, _arg1);
                    reply.writeNoException();
                    // The implementation's boolean result goes back as 1 or 0 after the header,
                    // where Proxy.replyMessage reads it.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // Answered without enforceInterface, because this system transaction asks for the
                // interface name and carries no token. It replies with DESCRIPTOR only.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Any code not handled above, including a code from a peer built with different
            // numbering, is passed to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling-side implementation around a remote binder. Every method blocks until the remote
         * side replies, because each transaction is sent with flags 0. A call made on the main
         * thread therefore waits on the service.
         */
        private static class Proxy implements ITransmissionAidl {
            /**
             * The binder given to asInterface. All transactions go to it, and it is set only in
             * the constructor.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder rather than this wrapper. Passing the Proxy back into
                // another Binder call therefore sends the original binder.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                // Returns the same token the Stub checks and the Proxy writes.
                return DESCRIPTOR;
            }

            /**
             * 初始化
             */
            @Override
            public void init() throws android.os.RemoteException {
                // Two Parcels are taken for each call, one for the request and one for the reply.
                // The finally block recycles both whether the transaction succeeds or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token is written before any argument because the Stub's first read is
                    // enforceInterface.
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // Flags 0 makes this a two-way call, so the reply Parcel is filled before the
                    // call returns.
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_init, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply. Otherwise it
                    // consumes the no-exception header so that later reads start at the result.
                    _reply.readException();
                } finally {
                    // Both Parcels are recycled in the finally block, so they are released whether
                    // transact or readException throws.
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * 判断SDK是否已经初始化
             *
             * @return true表示已初始化
             */
            @Override
            public boolean isInit() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_isInit, _data, _reply, 0);
                    _reply.readException();
                    // A nonzero int means true. This mirrors the Stub writing 1 for true and 0 for
                    // false.
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            /**
             * 判断内置Server是否已启动
             */
            @Override
            public boolean isStarted() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_isStarted, _data, _reply, 0);
                    _reply.readException();
                    // Decoded the same way as isInit: any nonzero value from the reply means the
                    // server is reported as started.
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            /**
             * 获取内置Server信息
             */
            @Override
            public ServerInfo getServerInfo() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ServerInfo _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getServerInfo, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag first. Only a nonzero flag is followed by a
                    // ServerInfo body, and 0 yields null.
                    if ((0 != _reply.readInt())) {
                        _result = ServerInfo.CREATOR.createFromParcel(_reply);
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
             * 获取Server地址
             */
            @Override
            public java.lang.String getServerAddress() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getServerAddress, _data, _reply, 0);
                    _reply.readException();
                    // May return null when the implementation returned a null address.
                    _result = _reply.readString();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            /**
             * 获取Server端口
             */
            @Override
            public int getServerPort() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getServerPort, _data, _reply, 0);
                    _reply.readException();
                    // Returns the int exactly as the implementation gave it. No range check is
                    // applied.
                    _result = _reply.readInt();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            /**
             * 启动内置Server
             *
             * @param serverInfo Server启动配置，可为null
             * @param listener 启动结果回调
             */
            @Override
            public void startServer(TransmissionServerInfo serverInfo, IStartServerListenerAidl listener,
                                    int protocolType) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // Writes 1 and then the body for a non-null serverInfo, or 0 alone for null.
                    // This is the flag the Stub reads before deciding whether to call the CREATOR.
                    if (serverInfo != null) {
                        _data.writeInt(1);
                        serverInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null listener is sent as a null binder. Otherwise the listener's binder is
                    // sent, so the remote side can call it back in this process.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // The protocol int goes last, after the listener binder, which is the order
                    // the Stub reads.
                    _data.writeInt(protocolType);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_startServer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * 停止内置Server
             *
             * @param listener 停止结果回调
             */
            @Override
            public void stopServer(IStopServerListenerAidl listener, int protocolType) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // No presence flag is used for the listener. A null binder stands for no
                    // listener.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Written after the listener, matching the Stub's read order for stopServer.
                    _data.writeInt(protocolType);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_stopServer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * 重启内置Server
             */
            @Override
            public void restart(int protocolType) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // The protocol int is the only argument after the token.
                    _data.writeInt(protocolType);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_restart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * 注册业务回调
             */
            @Override
            public void registerBusiness(BusinessAidl callback) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // Only the callback's binder crosses the process boundary. The Stub rebuilds
                    // an interface object around it on the other side.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_registerBusiness, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * 注销业务回调
             */
            @Override
            public void unregisterBusiness(BusinessAidl callback) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // Sends the binder of the same callback object given to registerBusiness. Only
                    // the binder identifies it on the remote side.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_unregisterBusiness, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * 注册Frame事件监听
             *
             * @param listener 帧事件监听器
             */
            @Override
            public void registerFrameEvent(IFrameEventAidl listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // Sends the listener's binder, or null, as the only argument.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_registerFrameEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * 注销Frame事件监听
             */
            @Override
            public void unregisterFrameEvent(IFrameEventAidl listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_unregisterFrameEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * 注册传输事件监听
             *
             * @param listener 传输事件监听器
             */
            @Override
            public void registerTransmissionEvent(ITransmissionEventAidl listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // Sends the transmission-event listener's binder as the only argument. Null is
                    // written as a null binder.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_registerTransmissionEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * 注销传输事件监听
             */
            @Override
            public void unregisterTransmissionEvent(ITransmissionEventAidl listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_unregisterTransmissionEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * 添加Server变化监听
             */
            @Override
            public void addServerChangeListener(IServerChangeListenerAidl listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // Sends the server-change listener's binder with the same null handling as the
                    // other callback methods.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_addServerChangeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * 移除Server变化监听
             */
            @Override
            public void removeServerChangeListener(IServerChangeListenerAidl listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_removeServerChangeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            /**
             * 回复消息
             */
            @Override
            public boolean replyMessage(com.lanvenex.transmissionsdk.api.model.DeviceInfo deviceInfo,
                                        TmReplyMessage replyMessage) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    // deviceInfo is written with its own presence flag before the message, so the
                    // Stub can tell which of the two objects is absent.
                    if (deviceInfo != null) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The second flag and body follow the first object. Changing the order of
                    // these two blocks would make the Stub parse a device as a message.
                    if (replyMessage != null) {
                        _data.writeInt(1);
                        replyMessage.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_replyMessage, _data, _reply, 0);
                    _reply.readException();
                    // Reads the boolean the Stub wrote after the header. Any nonzero value means
                    // true.
                    _result = (0 != _reply.readInt());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }
        }

        /**
         * Transaction codes count up from FIRST_CALL_TRANSACTION. For example, init is +0 and
         * replyMessage is +17. Stub and Proxy both use these constants. Inserting or reordering a
         * code shifts every later number, so a peer compiled with the old numbering would dispatch
         * calls to the wrong method.
         */
        static final int TRANSACTION_init = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isInit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isStarted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getServerInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getServerAddress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getServerPort = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_startServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_stopServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_restart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_registerBusiness = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_unregisterBusiness = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_registerFrameEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_unregisterFrameEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_registerTransmissionEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_unregisterTransmissionEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_addServerChangeListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_removeServerChangeListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_replyMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    }

    /**
     * 初始化
     */
    public void init() throws android.os.RemoteException;

    /**
     * 判断SDK是否已经初始化
     *
     * @return true表示已初始化
     */
    public boolean isInit() throws android.os.RemoteException;

    /**
     * 判断内置Server是否已启动
     */
    public boolean isStarted() throws android.os.RemoteException;

    /**
     * 获取内置Server信息
     */
    public ServerInfo getServerInfo() throws android.os.RemoteException;

    /**
     * 获取Server地址
     */
    public java.lang.String getServerAddress() throws android.os.RemoteException;

    /**
     * 获取Server端口
     */
    public int getServerPort() throws android.os.RemoteException;

    /**
     * 启动内置Server
     *
     * @param serverInfo Server启动配置，可为null
     * @param listener 启动结果回调
     */
    public void startServer(TransmissionServerInfo serverInfo, IStartServerListenerAidl listener,
                            int protocolType) throws android.os.RemoteException;

    /**
     * 停止内置Server
     *
     * @param listener 停止结果回调
     */
    public void stopServer(IStopServerListenerAidl listener, int protocolType) throws android.os.RemoteException;

    /**
     * 重启内置Server
     */
    public void restart(int protocolType) throws android.os.RemoteException;

    /**
     * 注册业务回调
     *
     * @param business 业务回调接口实例
     */
    public void registerBusiness(BusinessAidl business) throws android.os.RemoteException;

    /**
     * 注销业务回调
     */
    public void unregisterBusiness(BusinessAidl business) throws android.os.RemoteException;

    /**
     * 注册Frame事件监听
     *
     * @param listener 帧事件监听器
     */
    public void registerFrameEvent(IFrameEventAidl listener) throws android.os.RemoteException;

    /**
     * 注销Frame事件监听
     */
    public void unregisterFrameEvent(IFrameEventAidl listener) throws android.os.RemoteException;

    /**
     * 注册传输事件监听
     *
     * @param listener 传输事件监听器
     */
    public void registerTransmissionEvent(ITransmissionEventAidl listener) throws android.os.RemoteException;

    /**
     * 注销传输事件监听
     */
    public void unregisterTransmissionEvent(ITransmissionEventAidl listener) throws android.os.RemoteException;

    /**
     * 添加Server变化监听
     */
    public void addServerChangeListener(IServerChangeListenerAidl listener) throws android.os.RemoteException;

    /**
     * 移除Server变化监听
     */
    public void removeServerChangeListener(IServerChangeListenerAidl listener) throws android.os.RemoteException;

    /**
     * 回复消息
     */
    public boolean replyMessage(com.lanvenex.transmissionsdk.api.model.DeviceInfo deviceInfo,
                                TmReplyMessage replyMessage) throws android.os.RemoteException;
}
