/*
 * Queues one plugin's work steps in order, running most inline but handing steps at progress 2 or
 * 5 to a shared loaded-work queue. While such a step is out, this queue stays paused; loadedRun
 * runs the step, clears isRunning and resubmits this queue so it continues.
 */
package com.evvira.rogers.aid.def;

import com.evvira.rogers.aid.workflow.RunWorkRunnable;

import java.util.concurrent.ExecutorService;

import app.brarito.ThreadHooker;

class RunWorkQueueRunnable extends CustomerQueueRunnable<RunWorkRunnable> {
    private volatile RunWorkRunnable loadedRunnable;
    private final LoadedWorkQueueRunnable loadedWorkQueueRunnable;

    RunWorkQueueRunnable(ExecutorService executorService,
                         LoadedWorkQueueRunnable loadedWorkQueueRunnable) {
        super(executorService);
        this.loadedWorkQueueRunnable = loadedWorkQueueRunnable;
    }

    public static void executeIfAllowed(ExecutorService executor, Runnable r) {
        if (ThreadHooker.hookExecute(executor, r)) {
            executor.execute(r);
        }
    }

    /**
     * Being synchronized on this object, it waits until the pass that handed the step over has
     * left run.
     */
    synchronized void loadedRun() {
        loadedRunnable.run();
        isRunning = false;
        executeIfAllowed(executorService, this);
    }

    @Override
    protected boolean realRun(RunWorkRunnable t) {
        // Progress 2 and 5 are handed over to the loaded work queue.
        switch (t.getWorkProgress()) {
            case 2:
            case 5:
                loadedRunnable = t;
                loadedWorkQueueRunnable.addAndExecute(this);
                return false;
            default:
                t.run();
                return true;
        }
    }
}
