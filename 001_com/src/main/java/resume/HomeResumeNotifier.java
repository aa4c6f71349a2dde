package resume;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide notifier for the home page coming back to the front. AbsHomeUIFragment calls
 * notifyResume from its onResume; listeners are called on that (main) thread, in the order they
 * were added.
 */
public class HomeResumeNotifier {

    public interface Listener {
        void onHomeResume();
    }

    private static final HomeResumeNotifier INSTANCE = new HomeResumeNotifier();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private HomeResumeNotifier() {
    }

    public static HomeResumeNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyResume() {
        for (Listener listener : listeners) {
            listener.onHomeResume();
        }
    }
}
