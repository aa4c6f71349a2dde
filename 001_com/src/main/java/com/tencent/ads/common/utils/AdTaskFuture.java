package com.tencent.ads.common.utils;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs an AdTask's worker; when it is cancelled before the worker started, the task still gets a
 * (null) result. A doInBackground that throws is rethrown, with no result.
 */
class AdTaskFuture<Params, Progress, Result> extends FutureTask<Result> {

    private final AdTask<Params, Progress, Result> task;

    AdTaskFuture(AdTask<Params, Progress, Result> task, AdTask.WorkerCallable<Params, Result> worker) {
        super(worker);
        this.task = task;
    }

    @Override
    protected void done() {
        try {
            task.dispatchResult(get());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            task.dispatchResult(null);
        }
    }
}
