/*
 * Holds a boolean flag and notifies registered listeners each time setEnabled actually changes it.
 * Listeners sit in a copy-on-write list, so they can be added or removed while a notification is
 * running. A change and its notification happen under the instance lock, and isEnabled reads the
 * volatile field without locking.
 */
package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BooleanStateNotifier {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean state;

    public BooleanStateNotifier(boolean initState) {
        this.state = initState;
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public boolean isEnabled() {
        return state;
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setEnabled(boolean newState) {
        synchronized (this) {
            if (this.state != newState) {
                this.state = newState;
                notifyListeners();
            }
        }
    }

    public interface Listener {

        void onStateChanged(boolean state);
    }
}
