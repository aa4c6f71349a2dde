/*
 * Process-wide entry point to the IPC layer: a lazily created singleton owns one IPCClient and
 * forwards every state, object, module and event call to it. init must run first; it keeps the
 * application context, builds a connect intent from IPCRouterService using the client's name, and
 * starts connecting with an inner listener. Connect and disconnect callbacks from that client are
 * re-posted through Caller.ui and fanned out to the listeners registered here. While no client
 * exists, before init or after destroy, each delegate logs a warning and returns error 101, null
 * or nothing instead of failing.
 */
package com.lanvenex.component.ipc;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.utils.Caller;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements IIPCClient purely by delegation; beyond the client reference and its listener list it
 * keeps no IPC state of its own.
 */
public class IPCClientManager implements IIPCClient {

    private static final String TAG = "IPCClientManager";
    private Context mContext;

    private IPCClient mIPCClient;
    /**
     * Guarded by synchronizing on the list itself in register, unregister and both notify paths.
     */
    private final List<IPCConnection.Listener> mConnectionListeners = new LinkedList<>();

    // region instance

    private static class Holder {
        /**
         * Built on first access to Holder, which class-loading rules make lazy and thread-safe
         * without explicit locking.
         */
        public static final IPCClientManager INSTANCE = new IPCClientManager();
    }

    private IPCClientManager() {
    }

    public static IPCClientManager getInstance() {
        return Holder.INSTANCE;
    }
    // endregion

    private class IPCConnectionListener implements IPCConnection.Listener {
        @Override
        public void onConnected() {
            // Bridges the client's callbacks into the manager so they reach every registered
            // listener.
            notifyIPCConnected();
        }

        @Override
        public void onDisconnected() {
            notifyIPCDisconnected();
        }
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so a passed Activity or Service
        // is not retained.
        mContext = context.getApplicationContext();
        mIPCClient = new IPCClient(mContext);
        mIPCClient.mTag = TAG;
        // The intent depends on the client's name, so the client must exist before the intent is
        // built.
        Intent intent = IPCRouterService.makeConnectIntent(mContext, mIPCClient.name());
        mIPCClient.connect(intent, new IPCConnectionListener());
    }

    @Override
    public void destroy() {
        // Disconnects before destroying, then drops the reference so a second destroy is a no-op
        // and later calls take the not-initialized branches.
        if (mIPCClient != null) {
            mIPCClient.disconnect();
            mIPCClient.destroy();
            mIPCClient = null;
        }
        mContext = null;
    }

    // region IPCState
    @Override
    public boolean isConnected() {
        // Without a client every state check reports false, so callers can poll before init.
        return mIPCClient != null && mIPCClient.isConnected();
    }

    @Override
    public boolean isConnecting() {
        return mIPCClient != null && mIPCClient.isConnecting();
    }

    @Override
    public boolean isConnectionDied() {
        return mIPCClient != null && mIPCClient.isConnectionDied();
    }

    @Override
    public int getConnectionState() {
        // Falls back to state 0 here, and to the string "Unconnected" below, when no client
        // exists.
        return mIPCClient != null ? mIPCClient.getConnectionState() : 0;
    }

    @Override
    public String getConnectionStateString() {
        return mIPCClient != null ? mIPCClient.getConnectionStateString() : "Unconnected";
    }
    // endregion

    // region IPCConnection
    public void registerConnectionListener(IPCConnection.Listener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mConnectionListeners) {
            // Duplicate registrations are ignored, so each listener is called once per
            // notification.
            if (!mConnectionListeners.contains(listener)) {
                mConnectionListeners.add(listener);
            }
        }
    }

    public void unregisterConnectionListener(IPCConnection.Listener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mConnectionListeners) {
            mConnectionListeners.remove(listener);
        }
    }

    /**
     * 会在 ui 线程回调
     */
    public void notifyIPCConnected() {
        ALog.i(TAG, "notifyIPCConnected");
        // 统一下， 和 service 的回调上， 一致 UI 线程
        Caller.ui(() -> {
            synchronized (mConnectionListeners) {
                // Iterates over a copy so a listener may unregister itself in its callback without
                // a ConcurrentModificationException; the lock is still held while listeners run.
                for (IPCConnection.Listener listener : new LinkedList<>(mConnectionListeners)) {
                    listener.onConnected();
                }
            }
        });
    }

    public void notifyIPCDisconnected() {
        ALog.i(TAG, "notifyIPCDisconnected");
        // 统一下， 和 service 的回调上， 一致 UI 线程
        Caller.ui(() -> {
            synchronized (mConnectionListeners) {
                // Same copy-and-lock pattern as notifyIPCConnected, so listeners see disconnects
                // on the same thread as connects.
                for (IPCConnection.Listener listener : new LinkedList<>(mConnectionListeners)) {
                    listener.onDisconnected();
                }
            }
        });
    }
    // endregion

    // region IPCValue

    @Override
    public <T extends RPCInterface> IPCResult<T> getRemoteObject(String name, Class<T> cls) {
        // Error 101 is the result paired with the not-initialized warning throughout this class.
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return IPCResult.ofError(101);
        }
        return mIPCClient.getRemoteObject(name, cls);
    }

    @Override
    public <T extends RPCInterface> IPCResult<T> getRemoteObject(
            String name, Class<T> cls, boolean ensureConnection) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return IPCResult.ofError(101);
        }
        // The ensureConnection flag is passed through unchanged.
        return mIPCClient.getRemoteObject(name, cls, ensureConnection);
    }

    @Override
    public <T extends RPCInterface> T getLocalObject(Class<T> cls) {
        // Lookups that return a plain object report the uninitialized case as null rather than as
        // an error result.
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return null;
        }
        return mIPCClient.getLocalObject(cls);
    }

    @Override
    public <T extends RPCInterface> void registerObject(Class<T> cls, T impl) {
        // Registrations made before init are dropped after the warning, not queued for later.
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.registerObject(cls, impl);
    }

    @Override
    public <T extends RPCInterface> void unregisterObject(Class<T> cls) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.unregisterObject(cls);
    }
    // endregion

    // region IPCCall

    @Override
    public IPCResult<IPCModule> getRemoteModule(String moduleName) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return IPCResult.ofError(101);
        }
        return mIPCClient.getRemoteModule(moduleName);
    }

    @Override
    public IPCModule getLocalModule(String moduleName) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return null;
        }
        return mIPCClient.getLocalModule(moduleName);
    }

    @Override
    public void registerModule(IPCModule module) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.registerModule(module);
    }

    @Override
    public void unregisterModule(String moduleName) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.unregisterModule(moduleName);
    }
    // endregion

    // region IPCEventListener

    @Override
    public void onEvent(IPCEvent event) {
        // Incoming events are dropped if no client exists.
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.onEvent(event);
    }

    @Override
    public IPCResult publish(IPCEvent event) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return IPCResult.ofError(101);
        }
        return mIPCClient.publish(event);
    }

    @Override
    public void subscribe(String eventName, IPCEventListener listener) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.subscribe(eventName, listener);
    }

    @Override
    public void unsubscribe(IPCEventListener listener) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.unsubscribe(listener);
    }

    @Override
    public void unsubscribe(String eventName, IPCEventListener listener) {
        if (mIPCClient == null) {
            ALog.w(TAG, "IPCClientManager is not initialized");
            return;
        }
        mIPCClient.unsubscribe(eventName, listener);
    }
    // endregion

    // region IPCName
    @Override
    public String name() {
        // Returns an empty string until init creates the client.
        return mIPCClient != null ? mIPCClient.name() : "";
    }

    // endregion

}
