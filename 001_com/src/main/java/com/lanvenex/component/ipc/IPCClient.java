/*
 * Binds to a remote IPC server service, keeps a registry of modules this process exposes, and
 * builds proxies for modules that live in other clients. connect binds through the inner
 * ServiceConnection; when the binder arrives, the client attaches its callback stub to the server
 * and handleConnected replays every pending module. On disconnection, handleDisconnected copies
 * all local modules back into the pending set so they are sent again after the next connection.
 * The callback stub reads mLocalModuleMap when the server forwards calls, and events are delegated
 * to IPCEventDispatcher.
 */
package com.lanvenex.component.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.binder.BinderServiceConnection;
import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.utils.ProcessUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class IPCClient implements IIPCClient, IPCConnection.Operation {
    Context mContext;

    /**
     * Used for log lines and also passed as the tag of the binder connection.
     */
    String mTag = "IPCClient";

    IPCConnection.Listener mIPCClientListener;

    /**
     * Non-null only from onServiceConnected until disconnect or a death/disconnect callback clears
     * it; isConnected depends on this field alone.
     */
    IIPCServerInterface mIPCServerInterface;

    private ServiceConnection mServiceConnection;

    private final String mName;

    /**
     * Keyed by module name, so registering a second module with the same name replaces the first.
     */
    private final Map<String, IPCModule> mLocalModuleMap = new ConcurrentHashMap<>();

    /**
     * Modules waiting for a server; as a set, adding a module that is already present does not
     * create a second entry.
     */
    private final HashSet<IPCModule> mUnregisteredModules = new HashSet<>();

    IIPCClientCallback mIPCClientCallback;

    private final IPCEventDispatcher mIPCEventDispatcher;

    IPCClient(Context context) {
        mContext = context;
        // Process name, class name and identity hash together give two clients in one process
        // different names; this name is sent to the server in attachClientCallback.
        mName = ProcessUtils.getCurrentProcessName(mContext) + ":" + getClass().getName() + ":" + hashCode();
        // The stub keeps a reference to this client, so server-initiated calls are answered from
        // getLocalModule.
        mIPCClientCallback = new IPCClientCallbackStub(this);
        mIPCEventDispatcher = new IPCEventDispatcher(this);
    }

    /**
     * A rejected module is only logged; registerModule then returns without storing or attaching
     * it. Besides a name, a process and a non-empty method list, the module must be a subclass of
     * IPCBaseModule.
     */
    private boolean checkModuleValid(IPCModule module) {
        if (module == null) {
            ALog.w(mTag, "checkModuleValid, module is null");
            return false;
        }
        if (TextUtils.isEmpty(module.name())) {
            ALog.w(mTag, "checkModuleValid, module.name is null");
            return false;
        }
        if (TextUtils.isEmpty(module.process())) {
            ALog.w(mTag, "checkModuleValid, module.process is null");
            return false;
        }
        if (module.methods() == null || module.methods().length == 0) {
            ALog.w(mTag, "checkModuleValid, module.methods is null");
            return false;
        }
        if (!IPCBaseModule.class.isAssignableFrom(module.getClass())) {
            ALog.w(mTag, "checkModuleValid, " + module.getClass().getSimpleName() + " must be inherit IPCBaseModule");
            return false;
        }
        return true;
    }

    private class ServiceConnection extends BinderServiceConnection {
        ServiceConnection(Context context) {
            super(IPCClient.this.mTag, context, 3);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            super.onServiceConnected(name, service);

            // Assigned before handleConnected runs, because the registerModule calls made there
            // test isConnected and would otherwise put every module straight back into the pending
            // set.
            mIPCServerInterface = IIPCServerInterface.Stub.asInterface(service);

            try {
                mIPCServerInterface.attachClientCallback(ProcessUtils.getCurrentProcessName(IPCClient.this.mContext),
                        IPCClient.this.name(), mIPCClientCallback, null);
            } catch (RemoteException e) {
                // A failed attach is only printed; the client still counts as connected and
                // continues with re-registration.
                e.printStackTrace();
            }

            handleConnected();

            if (mIPCClientListener != null) {
                mIPCClientListener.onConnected();
            }
        }

        @Override
        public void onRebindingService(int times) {
        }

        /**
         * Clears the interface but does not call handleDisconnected, so local modules are not
         * queued here. The listener is told only if an interface was held, which keeps
         * onDisconnected from firing twice when both callbacks run.
         */
        @Override
        public void onServiceDied() {
            IIPCServerInterface ipcServerInterface = mIPCServerInterface;
            mIPCServerInterface = null;

            if (ipcServerInterface != null) {
                if (mIPCClientListener != null) {
                    mIPCClientListener.onDisconnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            super.onServiceDisconnected(name);

            // Taking a snapshot and then clearing the field means only the first of onServiceDied
            // and onServiceDisconnected sees a non-null value and notifies the listener.
            IIPCServerInterface ipcServerInterface = mIPCServerInterface;
            mIPCServerInterface = null;

            handleDisconnected();

            if (ipcServerInterface != null) {
                if (mIPCClientListener != null) {
                    mIPCClientListener.onDisconnected();
                }
            }
        }
    }

    /**
     * The listener is replaced on every call, but binding happens only while mServiceConnection is
     * null, so repeated calls before a disconnect do not bind again.
     */
    @Override
    public void connect(Intent service, IPCConnection.Listener listener) {
        ALog.i(mTag, "connect");

        mIPCClientListener = listener;

        if (mServiceConnection == null) {
            mServiceConnection = new ServiceConnection(mContext);

            mServiceConnection.bindService(service, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void destroy() {
        ALog.i(mTag, "destroy");

        // Unbinding comes first so the registries are cleared after the connection is gone.
        disconnect();

        synchronized (mLocalModuleMap) {
            mLocalModuleMap.clear();
        }

        synchronized (mUnregisteredModules) {
            mUnregisteredModules.clear();
        }

        mIPCClientCallback = null;
        mIPCClientListener = null;
    }

    @Override
    public void disconnect() {
        ALog.i(mTag, "disconnect");

        // Neither handleDisconnected nor the listener is invoked here, so disconnecting by hand
        // leaves the pending set unchanged.
        if (mIPCServerInterface != null) {
            mIPCServerInterface = null;
        }

        if (mServiceConnection != null) {
            mServiceConnection.unbindService();
            mServiceConnection = null;
        }
    }

    @Override
    public int getConnectionState() {
        // Connected is tested first because isConnecting and isConnectionDied can still see binder
        // flags while an interface is held; the codes match the strings below: 0 Unconnected, 1
        // Connecting, 2 Connected, 3 ConnectionDied.
        if (isConnected()) {
            return 2;
        } else if (isConnecting()) {
            return 1;
        } else if (isConnectionDied()) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public String getConnectionStateString() {
        if (isConnected()) {
            return "Connected";
        } else if (isConnecting()) {
            return "Connecting";
        } else if (isConnectionDied()) {
            return "ConnectionDied";
        } else {
            return "Unconnected";
        }
    }

    IIPCServerInterface getIPCServerInterface() {
        return mIPCServerInterface;
    }

    @Override
    public IPCModule getLocalModule(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }

        synchronized (mLocalModuleMap) {
            return mLocalModuleMap.get(moduleName);
        }
    }

    @Override
    public <T extends RPCInterface> T getLocalObject(Class<T> rpcInterface) {
        // The module name is derived from the current process and the interface. The result is
        // null unless that module is an RPCObject whose real object implements the requested
        // interface.
        String moduleName = RPCObject.getModuleNameOfRPCInterface(ProcessUtils.getCurrentProcessName(mContext), rpcInterface);
        IPCModule localModule = getLocalModule(moduleName);
        if (localModule instanceof RPCObject) {
            RPCInterface object = ((RPCObject) localModule).getRealObject();
            if (rpcInterface.isAssignableFrom(object.getClass())) {
                return (T) object;
            }
        }
        return null;
    }

    @Override
    public IPCResult<IPCModule> getRemoteModule(String moduleName) {
        ALog.i(mTag, "getRemoteModule: " + moduleName);

        IIPCServerInterface ipcServerInterface = getIPCServerInterface();
        if (ipcServerInterface == null) {
            ALog.w(mTag, "getRemoteModule but ipcInterface is null");
            // Maps the connection state to an error code: 1 (connecting) gives 103, 3 (died) gives
            // 104, and anything else gives 102.
            switch (getConnectionState()) {
                case 1:
                    return IPCResult.ofError(103);
                case 3:
                    return IPCResult.ofError(104);
                case 0:
                default:
                    return IPCResult.ofError(102);
            }
        }

        Bundle bundle;
        try {
            // A RemoteException returns 301. A null reply, or a reply missing either "module" or
            // "client", returns 201.
            bundle = ipcServerInterface.queryModuleAndClient(moduleName, null);
        } catch (RemoteException e) {
            ALog.e(mTag, "getRemoteModule, queryModule error:" + e, e);
            return IPCResult.ofError(301);
        }
        if (bundle == null) {
            ALog.i(mTag, "getRemoteModule, but cannot find module");
            return IPCResult.ofError(201);
        }
        // Lets Binder-valued entries in the reply be unparcelled with this library's class loader.
        bundle.setClassLoader(BinderValue.class.getClassLoader());

        Bundle moduleBundle = bundle.getBundle("module");
        IIPCClientCallback remoteModuleCallback = BinderValue.getIInterfaceFromBundle(bundle, "client", IIPCClientCallback.class);
        if (moduleBundle == null || remoteModuleCallback == null) {
            ALog.i(mTag, "getRemoteModule, but cannot find module");
            return IPCResult.ofError(201);
        }

        IPCModule.ModuleInfo moduleInfo = new IPCModule.ModuleInfo(moduleBundle);
        // The proxy pairs the module description with the callback of the client that owns it.
        return IPCResult.ofSuccess(new IPCModuleProxy(moduleInfo, remoteModuleCallback));
    }

    @Override
    public <T extends RPCInterface> IPCResult<T> getRemoteObject(String process, Class<T> rpcInterface) {
        return getRemoteObject(process, rpcInterface, false);
    }

    public void handleConnected() {
        ALog.i(mTag, "handleConnected, re-register Modules");
        synchronized (mUnregisteredModules) {
            if (mUnregisteredModules.size() > 0) {
                // The set is copied and cleared before re-registering, because registerModule may
                // add modules back to this same set; the nested synchronized block is re-entered
                // on the same thread.
                HashSet<IPCModule> unregisteredModules = new HashSet<>(mUnregisteredModules);
                mUnregisteredModules.clear();
                for (IPCModule module : unregisteredModules) {
                    registerModule(module);
                }
            }
        }
        mIPCEventDispatcher.handleConnected();
    }

    public void handleDisconnected() {
        ALog.i(mTag, "handleDisconnected, pending register all local Modules");
        Collection<IPCModule> values;
        synchronized (mLocalModuleMap) {
            // values() is a live view of the map, and addAll copies whatever entries it holds at
            // that moment.
            values = mLocalModuleMap.values();
        }
        synchronized (mUnregisteredModules) {
            mUnregisteredModules.addAll(values);
        }

        mIPCEventDispatcher.handleDisconnected();
    }

    @Override
    public boolean isConnected() {
        return mIPCServerInterface != null;
    }

    @Override
    public boolean isConnecting() {
        if (mIPCServerInterface != null) {
            return false;
        }
        return mServiceConnection != null && mServiceConnection.isServiceBound() && !mServiceConnection.isServiceDied();
    }

    @Override
    public boolean isConnectionDied() {
        return mServiceConnection != null && mServiceConnection.isServiceDied();
    }

    @Override
    public String name() {
        return mName;
    }

    @Override
    public void onEvent(IPCEvent event) {
        mIPCEventDispatcher.onEvent(event);
    }

    @Override
    public IPCResult publish(IPCEvent event) {
        return mIPCEventDispatcher.publish(event);
    }

    @Override
    public void registerModule(IPCModule module) {
        ALog.i(mTag, "registerModule: " + module);

        if (!checkModuleValid(module)) {
            return;
        }

        // The module is attached and stored locally even when offline, so server calls can reach
        // it once the registration is sent.
        module.attachClient(this);

        synchronized (mLocalModuleMap) {
            mLocalModuleMap.put(module.name(), module);
        }

        synchronized (mUnregisteredModules) {
            // The interface is read again below because another thread may clear it between this
            // check and its use, and a null value then also leaves the module pending.
            if (!isConnected()) {
                ALog.i(mTag, "registerModule but is not connected, so pending");
                // 当前未连接则先缓存
                mUnregisteredModules.add(module);
                return;
            }
        }

        IIPCServerInterface ipcServerInterface = getIPCServerInterface();
        if (ipcServerInterface == null) {
            ALog.w(mTag, "registerModule but ipcInterface is null, so pending");
            // 连接异常则先缓存
            synchronized (mUnregisteredModules) {
                mUnregisteredModules.add(module);
            }
            return;
        }

        try {
            ipcServerInterface.registerModule(new IPCModule.ModuleInfo(module).toBundle(), null);
        } catch (RemoteException e) {
            // On a RemoteException the module stays in the local map but is not queued for a
            // retry.
            e.printStackTrace();
        }
    }

    @Override
    public <T extends RPCInterface> void registerObject(Class<T> rpcInterface, T object) {
        ALog.i(mTag, "registerObject: " + object);

        // 封装成远程模块
        RPCObject<T> rpcObject = new RPCObject<>(mContext, rpcInterface, object);
        // 注册远程模块
        registerModule(rpcObject);
    }

    @Override
    public void subscribe(String name, IPCEventListener listener) {
        mIPCEventDispatcher.subscribe(name, listener);
    }

    @Override
    public void unregisterModule(String moduleName) {
        ALog.i(mTag, "unregisterModule: " + moduleName);

        if (TextUtils.isEmpty(moduleName)) {
            return;
        }

        // The local entry is removed even when disconnected, and any copy already in the pending
        // set is dropped so that it is not registered again on connect.
        synchronized (mLocalModuleMap) {
            mLocalModuleMap.remove(moduleName);
        }

        synchronized (mUnregisteredModules) {
            Iterator<IPCModule> iterator = mUnregisteredModules.iterator();
            while (iterator.hasNext()) {
                if (moduleName.equals(iterator.next().name())) {
                    iterator.remove();
                }
            }
        }

        IIPCServerInterface ipcServerInterface = getIPCServerInterface();
        if (ipcServerInterface == null) {
            ALog.w(mTag, "unregisterModule but ipcInterface is null");
            return;
        }
        try {
            ipcServerInterface.unregisterModule(moduleName, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T extends RPCInterface> void unregisterObject(Class<T> rpcInterface) {
        ALog.i(mTag, "unregisterObject: " + rpcInterface);

        // Uses the same name formula as getLocalObject.
        String moduleName = RPCObject.getModuleNameOfRPCInterface(ProcessUtils.getCurrentProcessName(mContext), rpcInterface);
        unregisterModule(moduleName);
    }

    @Override
    public void unsubscribe(String name, IPCEventListener listener) {
        mIPCEventDispatcher.unsubscribe(name, listener);
    }

    @Override
    public <T extends RPCInterface> IPCResult<T> getRemoteObject(String process, Class<T> cls, boolean ignoreFirstParamString) {
        ALog.i(mTag, "getRemoteObject: " + process + " " + cls);

        String moduleName = RPCObject.getModuleNameOfRPCInterface(process, cls);

        // The overload without the flag passes false. Any error code from getRemoteModule is
        // passed through unchanged, and on success the data is the IPCModuleProxy used as the call
        // target.
        IPCResult<IPCModule> result = getRemoteModule(moduleName);
        if (result.hasSuccessData()) {
            IPCCall ipcCall = (IPCCall) result.data;
            RPCObjectProxy<T> rpcObjectProxy = new RPCObjectProxy<>(mContext, cls, ipcCall, ignoreFirstParamString);
            T proxyObject = rpcObjectProxy.getProxyObject();
            return IPCResult.ofData(proxyObject);
        }

        return IPCResult.ofError(result.code);
    }

    @Override
    public void unsubscribe(IPCEventListener listener) {
        mIPCEventDispatcher.unsubscribe(listener);
    }
}
