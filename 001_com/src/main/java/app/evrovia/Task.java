/*
 * Base for one-shot tasks: run skips execute if cancel came first. Subclasses report through
 * notifyListeners, which passes the task's accumulated log text plus their result objects to each
 * listener registered through WeakListeners.
 */
package app.evrovia;

import ipstack.util.WeakListeners;

public abstract class Task implements Runnable {

    public int taskId;

    protected final StringBuilder log = new StringBuilder();
    /**
     * Volatile so that a cancel from another thread is seen by running loops and checks.
     */
    protected volatile boolean cancelled = false;

    private WeakListeners<TaskListener> listeners = new WeakListeners<>();

    Task(int id) {
        this.taskId = id;
    }

    /**
     * The log is read as each listener is called, so it reflects everything appended up to that
     * moment.
     */
    protected void notifyListeners(final int eventId, final Object... message) {
        listeners.notifyListeners(new WeakListeners.Listener<TaskListener>() {
            @Override
            public void onNotify(TaskListener listener) {
                listener.onEvent(eventId, log.toString(), message);
            }
        });
    }

    public void addListener(TaskListener listener) {
        listeners.addListener(listener);

    }

    public void cancel() {
        cancelled = true;
    }

    protected abstract void execute();

    @Override
    public void run() {
        if(cancelled) return;

        execute();
    }

    public interface TaskListener {
        void onEvent(int taskId, String log, Object... message);
    }
}
