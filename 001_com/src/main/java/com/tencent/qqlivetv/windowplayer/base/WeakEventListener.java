/*
 * Wraps a listener in a weak reference together with the set of event names it wants, so holding
 * the wrapper does not keep the listener reachable. Events are forwarded only while the listener
 * is still alive and only when their name was added.
 */
package com.tencent.qqlivetv.windowplayer.base;

import app.keys.MediaEvent;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public class WeakEventListener {

    public interface Listener {

        void onEvent(MediaEvent event);

    }

    private final WeakReference<Listener> listenerRef;

    private final HashSet<String> registeredEvents;

    public WeakEventListener(Listener listener) {
        listenerRef = new WeakReference<>(listener);
        registeredEvents = new HashSet<>();
    }

    public void addEventName(String eventName) {
        // Names added after the listener has been collected are dropped.
        if (listenerRef.get() == null) {
            return;
        }
        registeredEvents.add(eventName);

    }

    public boolean isListenerAlive() {
        return listenerRef.get() != null;
    }

    public void dispatchEvent(MediaEvent event) {
        final Listener listener = listenerRef.get();
        if (listener == null) {
            return;
        }
        if (registeredEvents.contains(event.getName())) {
            listener.onEvent(event);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof WeakEventListener.Listener) {
            // When compared with a raw Listener, equality is identity with the referent, so a
            // wrapper equals its own listener.
            return listenerRef.get() == obj;
        }
        return super.equals(obj);
    }
}
