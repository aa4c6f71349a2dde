/*
 * Routes integer-coded events from a Unit2 to the listener registered for that unit, kept in a
 * HashMap created on first registration. Registering also stamps the unit's index with a key, by
 * default its hashCode. dispatch does nothing for a null sender, an unregistered sender, or a
 * dispatcher with no registrations.
 */
package app.refresh;

import java.util.HashMap;
import java.util.List;

/**
 * @Description 事件信息传递
 */
public class ItemEventDispatcher {
    public static final EventListener2 NO_OP_LISTENER = new EventListener2() {
        @Override
        public void onEvent(int event, int val1, int val2, Unit2 sender) {
        }
    };
    public interface EventListener2 {
        void onEvent(int event, int val1, int val2, Unit2 sender);
    }

    private HashMap<Unit2, EventListener2> listeners;

    /**
     * Before any registration this returns the shared no-op listener. Once the map exists, an
     * unknown item gives null, which dispatch also skips.
     */
    private EventListener2 findListener(Unit2 item) {
        if (listeners == null || item == null) {
            return NO_OP_LISTENER;
        }
        return listeners.get(item);
    }

    public final void dispatch(int event, int val1, int val2, Unit2 sender) {
        if (sender == null) {
            return;
        }

        EventListener2 listener = findListener(sender);
        if (listener != null) {
            listener.onEvent(event, val1, val2, sender);
        }
    }

    public void register(Unit2 item, EventListener2 listener) {
        if (item == null) {
            return;
        }
        registerWithKey(item, listener, item.hashCode());
    }

    public void registerWithKey(Unit2 item, EventListener2 listener, int key) {
        // A null listener is ignored rather than removing the entry; unregister is the only way to
        // remove one.
        if (item == null || listener == null) {
            return;
        }

        if (listeners == null) {
            listeners = new HashMap<>();
        }

        // The index is set even when the item is already registered, and put replaces that item's
        // previous listener.
        item.setIndex(key);
        listeners.put(item, listener);
    }

    public void unregister(Unit2 item) {
        if (listeners != null) {
            listeners.remove(item);
        }
    }

    public void unregisterAll(List<Unit2> items) {
        if (items == null) {
            return;
        }

        for (Unit2 item : items) {
            unregister(item);
        }
    }
}
