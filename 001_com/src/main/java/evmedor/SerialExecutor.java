/*
 * Runs submitted tasks one after another on a delegate executor, so tasks never overlap even if
 * the delegate is a thread pool. `scheduled` marks that a drain pass is queued or running;
 * `execute` queues the task and asks for a pass only when none is. Until a delegate is set, tasks
 * just wait in the queue.
 */
package evmedor;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class SerialExecutor implements Executor {

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    private final Runnable drainTask = this::drain;

    private volatile Executor delegate = null;

    /**
     * One pass runs queued tasks until the queue is empty, then gives up the flag.
     */
    private void drain() {
        while (true) {
            Runnable poll = tasks.poll();
            if (poll == null) {
                // make sure we are never running on two threads at the same time.
                scheduled.set(false);
                // A task offered after `poll` saw nothing but before the flag was cleared is
                // caught here; the CAS lets only one thread keep draining it.
                if (tasks.isEmpty()) {
                    break;
                }
                if (!scheduled.compareAndSet(false, true)) {
                    break;
                }
            } else {
                try {
                    poll.run();
                } catch (RuntimeException e) {
                    // The flag is released and a fresh pass is queued so later tasks still run,
                    // then the error goes to the delegate.
                    scheduled.set(false);
                    scheduleDrain();
                    throw e;
                }
            }
        }
    }

    private final AtomicBoolean scheduled = new AtomicBoolean();
    private final int maxQueueSize;

    public SerialExecutor() {
        this(Integer.MAX_VALUE);
    }

    public SerialExecutor(int maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }

    private void scheduleDrain() {
        Executor taskDelegate = delegate;
        if (taskDelegate == null) {
            // early abort
            return;
        }
        // The CAS ensures at most one drain pass is handed to the delegate at a time.
        if (scheduled.compareAndSet(false, true)) {
            taskDelegate.execute(drainTask);
        }
    }


    public void clear() {
        tasks.clear();
    }

    public void setDelegate(Executor delegate) {
        this.delegate = delegate;
        scheduleDrain();
    }

    @Override
    public void execute(Runnable command) {
        if (command == null) {
            return;
        }

        // With the size at the limit the task is discarded without notice.
        if (tasks.size() < maxQueueSize) {
            // drop the task when the queue is full
            tasks.offer(command);
            scheduleDrain();
        }
    }
}
