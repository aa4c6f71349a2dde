/*
 * Registry kept by the router service for all connected clients: their binder callbacks, the
 * processes they run in, the modules each one registers and the events each one subscribes to.
 * Every read and write of these maps happens under one lock, because stub calls arrive on binder
 * threads. Lookups give other clients a module's info and the callback of the client hosting it.
 * publish sends an event to each subscriber, and releaseClientRecord clears a client's entries
 * when it unbinds.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.data.M2MHashMap;
import com.lanvenex.aiagent.base.log.ALog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IPC Server端实现逻辑，管理客户端的远程调用
 */
class IPCServer {
    /**
     * Client name to the callback binder used to reach that client; attaching again under an
     * existing name replaces the old callback.
     */
    private final Map<String, IIPCClientCallback> mClientCallbackMap = new HashMap<>();

    /**
     * Module name to its info; names are unique across all clients, so a later registration under
     * the same name takes the module over.
     */
    private final Map<String, IPCModule.ModuleInfo> mAllModuleInfoMap = new HashMap<>();
    /** 进程到客户端的一对多关系 */
    private final M2MHashMap<String, String> mProcess2ClientsMap = new M2MHashMap<>();
    /** 客户端到模块的一对多关系 */
    private final M2MHashMap<String, String> mClient2ModulesMap = new M2MHashMap<>();

    /**
     * Event name to the clients subscribed to it.
     */
    private final M2MHashMap<String, String> mEvent2ClientsMap = new M2MHashMap<>();

    private final Object mLock = new Object();

    public void attachClientCallback(String processName, String clientName,
                                     IIPCClientCallback clientCallback) {
        ALog.i("IPCServer", "attachClientCallback: " + clientName);
        synchronized (mLock) {
            mProcess2ClientsMap.put(processName, clientName);
            mClientCallbackMap.put(clientName, clientCallback);
        }
    }

    public void destroy() {
        synchronized (mLock) {
            mClientCallbackMap.clear();
            mAllModuleInfoMap.clear();
            mProcess2ClientsMap.clear();
            mClient2ModulesMap.clear();
            mEvent2ClientsMap.clear();
        }
    }

    public Bundle publish(String clientName, String event, Bundle data) {
        ALog.i("IPCServer", "publish event: " + event + " from " + clientName);

        boolean success = true;
        List<IIPCClientCallback> callbackList = new ArrayList<>();

        synchronized (mLock) {
            // Callbacks are gathered under the lock but invoked after it is released, so a slow or
            // blocked client does not stall registrations and lookups on other binder threads.
            Set<String> clientNames = mEvent2ClientsMap.getValueSet(event);
            if (clientNames != null && clientNames.size() > 0) {
                for (String clientName2 : clientNames) {
                    IIPCClientCallback callback = mClientCallbackMap.get(clientName2);
                    // A subscriber with no attached callback is skipped and does not count as a
                    // failure.
                    if (callback != null) {
                        callbackList.add(callback);
                    }

                }
            }
        }

        // Every callback is tried even after one fails, and any RemoteException turns the overall
        // result into 502 (ERROR_PUBLISH_NOT_ALL_SUCCESS); the publishing client is notified too
        // if it subscribed to the event.
        for (IIPCClientCallback callback : callbackList) {
            try {
                callback.onEvent(event, data, null);
            } catch (RemoteException e) {
                e.printStackTrace();
                success = false;
            }
        }

        if (success) {
            return IPCResult.ofSuccess(null).codeToBundle();
        } else {
            return IPCResult.ofError(502).codeToBundle();
        }
    }

    public IPCModule.ModuleInfo queryModule(String moduleName) {
        ALog.d("IPCServer", "queryModule: " + moduleName);
        IPCModule.ModuleInfo moduleInfo;
        synchronized (mLock) {
            moduleInfo = mAllModuleInfoMap.get(moduleName);
        }
        if (moduleInfo == null) {
            ALog.w("IPCServer", "query " + moduleName + ", but cannot find moduleInfo");
            return null;
        }
        return moduleInfo;
    }

    /**
     * Returns null unless both the module and its owner's callback are known; otherwise the Bundle
     * holds the module info under "module" and the owner's binder under "client".
     */
    public Bundle queryModuleAndClient(String moduleName) {
        ALog.d("IPCServer", "queryModuleAndClient: " + moduleName);
        IPCModule.ModuleInfo moduleInfo;
        IIPCClientCallback clientCallback;
        synchronized (mLock) {
            moduleInfo = mAllModuleInfoMap.get(moduleName);
            if (moduleInfo != null) {
                clientCallback = mClientCallbackMap.get(moduleInfo.client);
            } else {
                clientCallback = null;
            }
        }

        if (moduleInfo == null) {
            ALog.w("IPCServer", "query " + moduleName + ", but cannot find moduleInfo");
            return null;
        }

        if (clientCallback == null) {
            ALog.w("IPCServer", "query " + moduleName + ", but cannot find clientCallback");
            return null;
        }

        Bundle result = new Bundle();
        result.putBundle("module", moduleInfo.toBundle());
        BinderValue.putIInterfaceToBundle(result, "client", clientCallback);
        return result;
    }

    public void registerModule(IPCModule.ModuleInfo moduleInfo) {
        ALog.i("IPCServer", "registerModule: " + moduleInfo);
        synchronized (mLock) {
            // If the name was already registered, e.g. "m" by client A and now "m" by client B,
            // the pairing of A with "m" is dropped before B with "m" is added, so releasing A
            // later does not remove B's module.
            final IPCModule.ModuleInfo oldInfo = mAllModuleInfoMap.put(moduleInfo.name, moduleInfo);
            if (oldInfo != null) {
                mClient2ModulesMap.remove(oldInfo.client, oldInfo.name);
            }
            mClient2ModulesMap.put(moduleInfo.client, moduleInfo.name);
        }
    }

    public void releaseClientRecord(String clientName) {
        ALog.i("IPCServer", "releaseClientRecord: " + clientName);

        synchronized (mLock) {
            mProcess2ClientsMap.removeValue(clientName);
            mClientCallbackMap.remove(clientName);

            // The module names are read before the client's entry is removed from
            // mClient2ModulesMap, because they are needed to clear mAllModuleInfoMap.
            Collection<String> moduleNames = mClient2ModulesMap.getValueSet(clientName);
            if (moduleNames != null) {
                for (String moduleName : moduleNames) {
                    mAllModuleInfoMap.remove(moduleName);
                }
            }

            mClient2ModulesMap.remove(clientName);
            mEvent2ClientsMap.removeValue(clientName);
        }
    }

    public void subscribe(String clientName, String event) {
        ALog.i("IPCServer", "subscribe event: " + event + " from " + clientName);

        synchronized (mLock) {
            mEvent2ClientsMap.put(event, clientName);
        }
    }

    public void unregisterModule(String clientName, String moduleName) {
        ALog.i("IPCServer", "unregisterModule: " + moduleName);

        synchronized (mLock) {
            // Unknown names and modules of other clients do nothing; only the pairing of this
            // module with its owner is removed from the client map.
            final IPCModule.ModuleInfo moduleInfo = mAllModuleInfoMap.get(moduleName);
            if (moduleInfo != null && TextUtils.equals(moduleInfo.client, clientName)) {
                mAllModuleInfoMap.remove(moduleName);
                mClient2ModulesMap.remove(moduleInfo.client, moduleInfo.name);
            }
        }
    }

    public void unsubscribe(String clientName, String event) {
        ALog.i("IPCServer", "unsubscribe event: " + event + " from " + clientName);

        synchronized (mLock) {
            // Removes only this client's subscription; other subscribers to the event stay.
            mEvent2ClientsMap.remove(event, clientName);
        }
    }
}
