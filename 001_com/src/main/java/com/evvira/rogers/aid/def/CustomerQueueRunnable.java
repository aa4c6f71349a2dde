/*
 * Serializes tasks on an executor: addAndExecute queues a task and submits this runnable, and run
 * drains the queue one task at a time under this object's lock. isRunning marks a pass in
 * progress, so a second submitted copy exits at once. Subclasses decide in realRun whether a task
 * finished; returning false ends the pass with isRunning still set, so the queue stays paused
 * until the subclass clears the flag and resubmits.
 */
package com.evvira.rogers.aid.def;

import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;

import app.brarito.ThreadHooker;

abstract class CustomerQueueRunnable<T extends Runnable> implements Runnable {
    protected final ExecutorService executorService;
    protected volatile boolean isRunning = false;
    protected final ArrayDeque<T> runnableDeque = new ArrayDeque<>();

    CustomerQueueRunnable(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public static void executeIfAllowed(ExecutorService executor, Runnable r) {
        if (ThreadHooker.hookExecute(executor, r)) {
            executor.execute(r);
        }
    }

    /**
     * A task equal to one already waiting is not queued twice; push adds at the head and run polls
     * from the tail, so tasks run oldest first.
     */
    void addAndExecute(T t) {
        synchronized (runnableDeque) {
            if (!runnableDeque.contains(t)) {
                runnableDeque.push(t);
            }
        }
        if (!isRunning) {
            executeIfAllowed(executorService, this);
        }
    }

    @Override
    public void run() {
        T t = null;
        while (true) {
            synchronized (this) {
                if (isRunning && t == null) {
                    break;
                }
                isRunning = true;
                synchronized (runnableDeque) {
                    t = runnableDeque.pollLast();
                    if (t == null) {
                        isRunning = false;
                        break;
                    }
                }
                if (!realRun(t)) {
                    t = null;
                }
            }
        }
    }

    /**
     * Real run.
     *
     * @return true if already run.
     */
    protected abstract boolean realRun(T t);
}
