package com.tencent.qqlivetv.utils;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes a new Intent delivered to the running app (an activity's onNewIntent) on to the
 * registered listeners, such as the player presenters that react when playback is re-entered.
 */
public class IntentObserver {
    private static final CopyOnWriteArrayList<Listener> sListeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onNewIntent(Intent intent);
    }

    /**
     * A listener already registered is not added twice.
     */
    public static void register(Listener listener) {
        if (listener != null) {
            sListeners.addIfAbsent(listener);
        }
    }

    public static void unregister(Listener listener) {
        if (listener != null) {
            sListeners.remove(listener);
        }
    }

    /**
     * Called with the Intent an activity receives in onNewIntent; every registered listener gets it
     * on the calling thread.
     */
    public static void notifyNewIntent(Intent intent) {
        for (Listener listener : sListeners) {
            listener.onNewIntent(intent);
        }
    }
}
