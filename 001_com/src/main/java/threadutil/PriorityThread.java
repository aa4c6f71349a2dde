/*
 * A Thread that runs at an Android process priority, background by default, which can be changed
 * through setThreadPriority. run records the thread's tid under the object lock before applying
 * the stored priority. A change made before start therefore takes effect when the thread begins,
 * and a change made while it runs goes straight to that tid. Once the runnable returns, the tid is
 * reset to -1, so later changes are only stored.
 */
package threadutil;

import android.os.Process;

public class PriorityThread extends Thread {
    private volatile int tid = -1;
    private volatile int priority = Process.THREAD_PRIORITY_BACKGROUND;

    public PriorityThread(Runnable runnable) {
        super(runnable);
    }

    public PriorityThread(Runnable runnable, String name) {
        super(runnable, name);
    }

    public PriorityThread(ThreadGroup group, Runnable runnable, String name) {
        super(group, runnable, name);
    }

    public PriorityThread(ThreadGroup group, Runnable runnable, String name, long stackSize) {
        super(group, runnable, name, stackSize);
    }

    /**
     * Sets the Android thread priority used by run(); when the thread is already running, it is
     * applied to that thread's tid at once.
     */
    public void setThreadPriority(int priority) {
        synchronized (this) {
            this.priority = priority;
            if (tid != -1) {
                Process.setThreadPriority(tid, priority);
            }
        }
    }

    @Override
    public void run() {
        synchronized (this) {
            tid = Process.myTid();
        }
        Process.setThreadPriority(priority);
        super.run();
        synchronized (this) {
            tid = -1;
        }
    }
}
