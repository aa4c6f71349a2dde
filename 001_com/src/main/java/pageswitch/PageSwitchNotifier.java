package pageswitch;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners that the home pager switched to another page.
 */
public class PageSwitchNotifier {
    public interface Listener {
        void onPageSwitched();
    }

    private static final CopyOnWriteArrayList<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private PageSwitchNotifier() {
    }

    public static void addListener(Listener listener) {
        if (listener != null) {
            LISTENERS.addIfAbsent(listener);
        }
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static void onPageSwitched() {
        for (Listener listener : LISTENERS) {
            listener.onPageSwitched();
        }
    }
}
