/*
 * Per-client event hub: a many-to-many map links event names to local listeners, and the server is
 * asked on each subscribe to deliver that name to this client. Subscriptions attempted while
 * disconnected or without a server interface are held in a pending set; handleDisconnected queues
 * every locally known name and handleConnected replays the set. Incoming events fan out to the
 * name's listeners, and publish forwards to the server and turns the reply, or the connection
 * state, into an IPCResult.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.data.M2MHashMap;
import com.lanvenex.aiagent.base.log.ALog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class IPCEventDispatcher implements IPCEventSubscriber, IPCEventPublisher {

    private final IPCClient mIPCClient;
    private final M2MHashMap<String, IPCEventListener> mEventListenersMap;
    /**
     * Event names still owed a server subscribe; guarded by its own lock, separate from the
     * listener map's.
     */
    private final HashSet<String> mPendingSubscribeEvents;

    IPCEventDispatcher(IPCClient client) {
        mEventListenersMap = new M2MHashMap<>();
        mPendingSubscribeEvents = new HashSet<>();
        mIPCClient = client;
    }

    private void subscribeOnServer(String eventName) {
        synchronized (mPendingSubscribeEvents) {
            // The connected check and the add share the lock, so they cannot interleave with
            // handleConnected copying and clearing the set.
            if (!mIPCClient.isConnected()) {
                ALog.i("IPCEventDispatcher", "subscribe but is not connected, so pending");
                mPendingSubscribeEvents.add(eventName);
                return;
            }
        }

        IIPCServerInterface ipcInterface = mIPCClient.getIPCServerInterface();
        if (ipcInterface == null) {
            ALog.w("IPCEventDispatcher", "subscribe but ipcInterface is null, so pending");
            synchronized (mPendingSubscribeEvents) {
                mPendingSubscribeEvents.add(eventName);
            }
            return;
        }

        // A RemoteException is only printed; the name is not queued for retry.
        try {
            ipcInterface.subscribe(eventName, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新连接上后，重新订阅之前挂起的事件
     */
    void handleConnected() {
        ALog.i("IPCEventDispatcher", "handleConnected, re-subscribe events");
        synchronized (mPendingSubscribeEvents) {
            if (mPendingSubscribeEvents.size() > 0) {
                // Copies and clears first because subscribeOnServer may add the name back while
                // still unconnected; e.g. pending {a, b} with the connection dropped again leaves
                // {a, b} pending for the next round.
                HashSet<String> temp = new HashSet<>(mPendingSubscribeEvents);
                mPendingSubscribeEvents.clear();

                for (String eventName : temp) {
                    subscribeOnServer(eventName);
                }
            }
        }
    }

    void handleDisconnected() {
        ALog.i("IPCEventDispatcher", "handleDisconnected, pending subscribe all local events");
        Set<String> eventNames;
        synchronized (mEventListenersMap) {
            // Every name with a local listener is queued, so a reconnect re-subscribes all of
            // them; the HashSet absorbs names already pending.
            eventNames = mEventListenersMap.keySet();
        }
        synchronized (mPendingSubscribeEvents) {
            mPendingSubscribeEvents.addAll(eventNames);
        }
    }

    @Override
    public void onEvent(IPCEvent event) {
        Set<IPCEventListener> listeners;
        synchronized (mEventListenersMap) {
            // Listeners are looked up under the lock but invoked outside it; an unknown name
            // delivers to nobody.
            listeners = mEventListenersMap.getValueSet(event.name);
        }

        if (listeners != null && listeners.size() > 0) {
            for (IPCEventListener eventListener : listeners) {
                eventListener.onEvent(event);
            }
        }
    }

    // region IPCEventPublisher

    @Override
    public IPCResult publish(IPCEvent event) {
        if (event == null || TextUtils.isEmpty(event.name)) {
            // A null event or empty name fails with 501 before the server is touched.
            return IPCResult.ofError(501);
        }

        IIPCServerInterface ipcInterface = mIPCClient.getIPCServerInterface();
        if (ipcInterface == null) {
            ALog.w("IPCEventDispatcher", "publish but ipcInterface is null");
            // With no interface the error follows the state: 0 gives 102, 1 gives 103, 3 gives
            // 104, and any other value such as 2 falls back to 102.
            switch (mIPCClient.getConnectionState()) {
                case 0:
                    return IPCResult.ofError(102);
                case 1:
                    return IPCResult.ofError(103);
                case 3:
                    return IPCResult.ofError(104);
                default:
                    return IPCResult.ofError(102);
            }
        }

        Bundle result = null;
        try {
            result = ipcInterface.publish(event.name, event.toBundle(), null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // A null reply covers both a RemoteException above and a server that returned nothing;
        // either yields 401.
        if (result == null) {
            return IPCResult.ofError(401);
        }

        // Bundle.getInt yields 0 when the reply carries no code entry.
        return IPCResult.of(result.getInt("code"), null);
    }

    // endregion

    // region IPCEventSubscriber

    @Override
    public void subscribe(String eventName, IPCEventListener listener) {
        ALog.i("IPCEventDispatcher", "subscribe: " + eventName);
        if (TextUtils.isEmpty(eventName) || listener == null) {
            ALog.i("IPCEventDispatcher", "subscribe but invalid event or listener");
            return;
        }

        synchronized (mEventListenersMap) {
            mEventListenersMap.put(eventName, listener);
        }

        // The server is asked again even if the name already had listeners.
        subscribeOnServer(eventName);
    }

    @Override
    public void unsubscribe(String eventName, IPCEventListener listener) {
        ALog.i("IPCEventDispatcher", "unsubscribe: " + eventName);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        synchronized (mEventListenersMap) {
            mEventListenersMap.remove(eventName, listener);
            // The server is told only when the last listener for the name goes; e.g. with two
            // listeners on x, removing one returns here.
            if (mEventListenersMap.containsKey(eventName)) {
                return;
            }
        }

        IIPCServerInterface ipcInterface = mIPCClient.getIPCServerInterface();
        // Without an interface the server unsubscribe is skipped and not retried.
        if (ipcInterface == null) {
            ALog.w("IPCEventDispatcher", "unregisterModule but ipcInterface is null");
            return;
        }

        try {
            ipcInterface.unsubscribe(eventName, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unsubscribe(IPCEventListener listener) {
        ALog.i("IPCEventDispatcher", "unsubscribe");
        if (listener == null) {
            return;
        }

        List<String> eventNames = new ArrayList<>();
        synchronized (mEventListenersMap) {
            // Collects only names left with no listener at all; a listener on a and b, where b has
            // another listener, leads to one server unsubscribe, for a.
            List<String> temp = mEventListenersMap.removeValue(listener);
            for (String s : temp) {
                if (!mEventListenersMap.containsKey(s)) {
                    eventNames.add(s);
                }
            }
        }

        IIPCServerInterface ipcInterface = mIPCClient.getIPCServerInterface();
        if (ipcInterface == null) {
            ALog.w("IPCEventDispatcher", "unsubscribe but ipcInterface is null");
            return;
        }

        // The try spans the loop, so the first RemoteException skips the remaining names.
        try {
            for (String name : eventNames) {
                ipcInterface.unsubscribe(name, null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    // endregion

}
