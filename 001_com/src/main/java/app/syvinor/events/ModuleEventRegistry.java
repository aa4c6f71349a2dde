/*
 * Keeps a handler list per exact event class and calls those handlers when an event is dispatched.
 * Subclasses are told when a class gains its first handler or loses its last one: register and
 * unregister maintain the map and fire onTypeAdded and onTypeRemoved on those empty and non-empty
 * transitions. getRegisteredTypes reports the classes that currently have handlers. unregisterAll
 * clears the map and calls onTypeRemoved for each class that still had handlers.
 */
package app.syvinor.events;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventHandler;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IModuleEventRegistry;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IVMTXBaseEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

abstract class ModuleEventRegistry<E extends IVMTXBaseEvent> implements IModuleEventRegistry<E> {
    private final ArrayMap<Class<? extends E>, List<IEventHandler<? extends E>>> handlers = new ArrayMap<>();

    protected void dispatch(E event) {
        // The lookup uses only the event's runtime class, so a handler registered for a superclass
        // or interface is not called. The event must be non-null.
        List<IEventHandler<? extends E>> eventHandlers = handlers.get(event.getClass());
        Iterator<IEventHandler<? extends E>> itr;
        if (eventHandlers != null && !eventHandlers.isEmpty()) {
            // Iterating over a copy lets handlers register or unregister during dispatch without
            // disturbing this loop; such changes take effect from the next dispatch.
            itr = new ArrayList<>(eventHandlers).iterator();
        } else {
            itr = Collections.emptyIterator();
        }
        while (itr.hasNext()) {
            IEventHandler<? extends E> eventHandler = itr.next();
            if (eventHandler == null) {
                continue;
            }
            @SuppressWarnings("unchecked")
            IEventHandler<E> handler = (IEventHandler<E>) eventHandler;
            handler.onEvent(event);
        }
    }

    protected List<Class<? extends E>> getRegisteredTypes() {
        if (handlers.isEmpty()) {
            return Collections.emptyList();
        }
        Iterator<Map.Entry<Class<? extends E>, List<IEventHandler<? extends E>>>> itr = handlers.entrySet().iterator();
        // Entries whose list was emptied by unregister stay in the map, so they are skipped here
        // and only classes with at least one handler are returned.
        ArraySet<Class<? extends E>> eventTypes = new ArraySet<>();
        while (itr.hasNext()) {
            Map.Entry<Class<? extends E>, List<IEventHandler<? extends E>>> entry = itr.next();
            List<IEventHandler<? extends E>> eventHandlers = entry.getValue();
            if (eventHandlers == null || eventHandlers.isEmpty()) {
                continue;
            }
            Class<? extends E> eventType = entry.getKey();
            if (eventType == null) {
                continue;
            }
            eventTypes.add(eventType);
        }
        return new ArrayList<>(eventTypes);
    }

    @Override
    public <T extends E> void register(Class<T> type, IEventHandler<T> handler) {
        List<IEventHandler<? extends E>> eventHandlers = handlers.get(type);
        if (eventHandlers == null) {
            eventHandlers = new ArrayList<>(1);
            handlers.put(type, eventHandlers);
        }
        // Emptiness is checked before adding, so onTypeAdded fires only for the first handler of a
        // type. The same handler may be added twice: registering h twice for A fires onTypeAdded
        // once and needs two unregister calls before onTypeRemoved fires.
        boolean isEmpty = eventHandlers.isEmpty();
        eventHandlers.add(handler);
        if (isEmpty) {
            onTypeAdded(type);
        }
    }

    protected abstract <T extends E> void onTypeAdded(Class<T> type);

    @Override
    public <T extends E> void unregister(Class<T> type, IEventHandler<T> handler) {
        List<IEventHandler<? extends E>> eventHandlers = handlers.get(type);
        if (eventHandlers == null || eventHandlers.isEmpty()) {
            return;
        }
        // This removes one occurrence. An unknown handler returns without a callback, and an
        // emptied list stays in the map.
        if (!eventHandlers.remove(handler)) {
            return;
        }
        if (eventHandlers.isEmpty()) {
            onTypeRemoved(type);
        }
    }

    protected abstract <T extends E> void onTypeRemoved(Class<T> type);

    @Override
    public void unregisterAll() {
        Iterator<Map.Entry<Class<? extends E>, List<IEventHandler<? extends E>>>> itr = handlers.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<Class<? extends E>, List<IEventHandler<? extends E>>> entry = itr.next();
            List<IEventHandler<? extends E>> eventHandlers = entry.getValue();
            if (eventHandlers != null && !eventHandlers.isEmpty()) {
                onTypeRemoved(entry.getKey());
            }
            itr.remove();
        }
    }
}
