package app.ui.component;

/**
 * Runs an element's tasks on the host's thread, as Drawable.Callback schedules a drawable's.
 */
public interface ViewRunner {
    /**
     * Runs the task at the given uptime (SystemClock.uptimeMillis based).
     */
    void schedule(LayoutToken token, Runnable runnable, long when);

    void unschedule(LayoutToken token, Runnable runnable);
}
