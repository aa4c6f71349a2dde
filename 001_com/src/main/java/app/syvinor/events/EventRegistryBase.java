/*
 * Maps each event name to the handlers registered for it and dispatches a MediaEvent to the
 * handlers listed under its name. Subclasses are told through the Registered and Unregistered
 * hooks only when a name gains its first handler or loses its last. Removal drops a name's entry
 * as soon as its list becomes empty, and unregisterAll clears every entry while reporting all the
 * names in one batch.
 */
package app.syvinor.events;

import android.text.TextUtils;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventHandler;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.ILegacyEventRegistry;
import collection.ArrayMap2;
import collection.ObserverSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class EventRegistryBase implements ILegacyEventRegistry {
    /**
     * A list may hold the same handler more than once, because each register call appends one
     * entry.
     */
    private final ArrayMap2<String, List<IEventHandler<MediaEvent>>> handlers = new ArrayMap2<>();

    @Override
    public void register(String eventName, IEventHandler<MediaEvent> handler) {
        // The hook fires only when this handler is the first one for the name.
        if (addHandler(eventName, handler)) {
            onEventNameRegistered(eventName);
        }
    }

    @Override
    public void unregister(String eventName, IEventHandler<MediaEvent> handler) {
        if (removeHandler(eventName, handler)) {
            onEventNameUnregistered(eventName);
        }
    }

    @Override
    public void unregisterAll() {
        // Names are collected while the map is cleared, so the hook fires once with all of them,
        // or not at all when the map was empty.
        List<String> names = null;
        Iterator<Map.Entry<String, List<IEventHandler<MediaEvent>>>> it = handlers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<IEventHandler<MediaEvent>>> entry = it.next();
            if (names == null) names = new ArrayList<>();
            names.add(entry.getKey());
            it.remove();
        }
        if (names != null) onEventNamesUnregistered(names);
    }

    protected abstract void onEventNamesUnregistered(List<String> names);

    protected abstract void onEventNameUnregistered(String eventName);

    protected abstract void onEventNamesRegistered(List<String> names);

    protected abstract void onEventNameRegistered(String name);

    @Override
    public void register(List<String> eventNames, IEventHandler<MediaEvent> handler) {
        List<String> registered = null;
        // Example: registering one handler for [a, b] when a already has a handler adds it to both
        // lists but reports only [b].
        for (String name : eventNames) {
            if (addHandler(name, handler)) {
                if (registered == null) registered = new ArrayList<>();
                registered.add(name);
            }
        }
        if (registered != null) onEventNamesRegistered(registered);
    }

    @Override
    public void unregister(List<String> eventNames, IEventHandler<MediaEvent> handler) {
        ObserverSet<String> nameSet = new ObserverSet<>(eventNames);
        List<String> unregistered = null;
        Iterator<Map.Entry<String, List<IEventHandler<MediaEvent>>>> it = handlers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<IEventHandler<MediaEvent>>> entry = it.next();
            String eventName = entry.getKey();
            // A name is handled only if it is among eventNames; its entry is dropped and reported
            // only when removing the handler leaves the list empty, while a handler taken from a
            // list that still has others stays unreported.
            if (nameSet.remove(eventName) && removeHandlerFromList(entry.getValue(), handler)) {
                it.remove();
                if (unregistered == null) unregistered = new ArrayList<>();
                unregistered.add(eventName);
            }
        }
        if (unregistered != null) onEventNamesUnregistered(unregistered);
    }

    @Override
    public void unregister(IEventHandler<MediaEvent> handler) {
        List<String> unregistered = null;
        Iterator<Map.Entry<String, List<IEventHandler<MediaEvent>>>> it = handlers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<IEventHandler<MediaEvent>>> entry = it.next();
            String eventName = entry.getKey();
            // The handler is removed from each list that holds it; only names whose list empties
            // are dropped and reported.
            if (removeHandlerFromList(entry.getValue(), handler)) {
                it.remove();
                if (unregistered == null) unregistered = new ArrayList<>();
                unregistered.add(eventName);
            }
        }
        if (unregistered != null) onEventNamesUnregistered(unregistered);
    }

    protected void dispatchEvent(MediaEvent event) {
        List<IEventHandler<MediaEvent>> handlers = this.handlers.get(event.getName());
        Iterator<IEventHandler<MediaEvent>> it =
                handlers != null && !handlers.isEmpty() ? new ArrayList<>(handlers).iterator() : Collections.emptyIterator();
        while (it.hasNext()) {
            IEventHandler<MediaEvent> handler = it.next();
            if (handler != null) handler.onEvent(event);
        }
    }

    protected List<String> getRegisteredEventNames() {
        if (handlers.isEmpty()) return Collections.emptyList();
        Iterator<Map.Entry<String, List<IEventHandler<MediaEvent>>>> it = handlers.entrySet().iterator();
        ObserverSet<String> eventNameSet = new ObserverSet<>();
        while (it.hasNext()) {
            Map.Entry<String, List<IEventHandler<MediaEvent>>> entry = it.next();
            List<IEventHandler<MediaEvent>> v = entry.getValue();
            // Only names that still have handlers and non-empty text are returned.
            if (v != null && !v.isEmpty()) {
                String k = entry.getKey();
                if (!TextUtils.isEmpty(k)) eventNameSet.add(k);
            }
        }
        return new ArrayList<>(eventNameSet);
    }

    protected boolean hasHandlers() {
        return !handlers.isEmpty();
    }

    // 返回true表示这是该事件名的第一个handler
    private boolean addHandler(String eventName, IEventHandler<MediaEvent> handler) {
        List<IEventHandler<MediaEvent>> list = handlers.get(eventName);
        if (list == null) {
            list = new ArrayList<>(1);
            handlers.put(eventName, list);
        }
        boolean was = list.isEmpty();
        list.add(handler);
        return was;
    }

    private boolean removeHandler(String eventName, IEventHandler<MediaEvent> handler) {
        // Returns true only when the list became empty, and then also removes the name's entry.
        if (!removeHandlerFromList(handlers.get(eventName), handler)) return false;
        handlers.remove(eventName);
        return true;
    }

    // 返回true表示移除后列表变空
    private static boolean removeHandlerFromList(List<IEventHandler<MediaEvent>> list, IEventHandler<MediaEvent> handler) {
        if (list == null || list.isEmpty()) return false;
        if (!list.remove(handler)) return false;
        return list.isEmpty();
    }
}
