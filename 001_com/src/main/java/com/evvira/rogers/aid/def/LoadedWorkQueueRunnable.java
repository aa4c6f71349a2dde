/*
 * Runs queued RunWorkQueueRunnable instances through loadedRun one at a time, counting each as
 * finished so the queue keeps draining.
 */
package com.evvira.rogers.aid.def;

import java.util.concurrent.ExecutorService;

public class LoadedWorkQueueRunnable extends CustomerQueueRunnable<RunWorkQueueRunnable> {
    LoadedWorkQueueRunnable(ExecutorService executorService) {
        super(executorService);
    }

    @Override
    protected boolean realRun(RunWorkQueueRunnable t) {
        t.loadedRun();
        return true;
    }
}
