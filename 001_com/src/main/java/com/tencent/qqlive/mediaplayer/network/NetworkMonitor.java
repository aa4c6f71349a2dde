package com.tencent.qqlive.mediaplayer.network;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners of the connection changes NetworkUtil finds: connected, disconnected, or
 * changed from one APN to another.
 */
public class NetworkMonitor {

    /** Told of connection changes. */
    public interface OnNetworkChangeListener {
        void onConnected(APN apn);

        void onDisconnected(APN apn);

        void onChanged(APN oldApn, APN newApn);
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final CopyOnWriteArrayList<OnNetworkChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void register(OnNetworkChangeListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void unregister(OnNetworkChangeListener listener) {
        mListeners.remove(listener);
    }

    public void notifyConnected(APN apn) {
        for (OnNetworkChangeListener listener : mListeners) {
            listener.onConnected(apn);
        }
    }

    public void notifyDisconnected(APN apn) {
        for (OnNetworkChangeListener listener : mListeners) {
            listener.onDisconnected(apn);
        }
    }

    public void notifyChanged(APN oldApn, APN newApn) {
        for (OnNetworkChangeListener listener : mListeners) {
            listener.onChanged(oldApn, newApn);
        }
    }
}
