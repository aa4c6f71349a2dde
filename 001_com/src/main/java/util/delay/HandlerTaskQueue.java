package util.delay;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Holds the runnables a view is given while it has no handler (not yet attached), and hands them
 * to the handler once it has one, each with the delay it was given.
 */
public class HandlerTaskQueue {
    private final ArrayList<Runnable> actions = new ArrayList<>();
    private final ArrayList<Long> delays = new ArrayList<>();

    public void post(Runnable action) {
        postDelayed(action, 0);
    }

    public void postDelayed(Runnable action, long delayMillis) {
        synchronized (this) {
            actions.add(action);
            delays.add(delayMillis);
        }
    }

    public void removeCallbacks(Runnable action) {
        synchronized (this) {
            for (int i = actions.size() - 1; i >= 0; i--) {
                if (actions.get(i) == action) {
                    actions.remove(i);
                    delays.remove(i);
                }
            }
        }
    }

    public void postPending(Handler handler) {
        synchronized (this) {
            for (int i = 0; i < actions.size(); i++) {
                handler.postDelayed(actions.get(i), delays.get(i));
            }
            actions.clear();
            delays.clear();
        }
    }
}
