/*
 * Runs doInBackground on an Executor supplied by the caller and delivers progress and the result
 * to the main thread through a shared Handler on the main Looper. execute can succeed once: it
 * moves status from PENDING to RUNNING, calls onPreExecute on the calling thread, and submits the
 * FutureTask that wraps an AdTaskCallable. The callable marks the task started and posts the
 * result. The handler then calls finish, which picks onCancelled or onPostExecute and sets
 * FINISHED. Cancelling and blocking waits go through the same FutureTask.
 */
package com.tencent.ads.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdTask<Params, Progress, Result> {

    /**
     * A single handler serves all tasks, because every message carries its task inside TaskArgs.
     */
    private static final TaskHandler MAIN_HANDLER = new TaskHandler();
    private final WorkerCallable<Params, Result> worker;
    private final FutureTask<Result> future;

    // false: not started
    // true: started
    final AtomicBoolean started = new AtomicBoolean();
    /**
     * Volatile, so getStatus on another thread sees the FINISHED written on the main thread.
     */
    private volatile Status status = Status.PENDING;

    public AdTask() {
        worker = new AdTaskCallable(this);
        future = new AdTaskFuture(this, worker);
    }

    private static class TaskHandler extends Handler {

        public TaskHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            final TaskArgs<?> args = (TaskArgs<?>) msg.obj;
            switch (msg.what) {
            // Message 1 carries a one-element array holding the result; message 2 carries the
            // whole progress array.
            case 1:
                args.task.finish(args.params[0]);
                break;
            case 2:
                args.task.onProgressUpdate(args.params);
                break;
            }
        }
    }

    private static class TaskArgs<Data> {
        final AdTask task;
        final Data[] params;

        TaskArgs(AdTask task, Data... params) {
            this.task = task;
            this.params = params;
        }
    }

    final void dispatchResult(Result result) {
        // The callable sets started before doInBackground runs and posts its own result. This
        // method therefore posts only when call never ran, which keeps the task to one result
        // message.
        if (!started.get()) {
            postResult(result);
        }
    }

    protected Result postResult(Result result) {
        Message message = MAIN_HANDLER.obtainMessage(1, new TaskArgs(this, result));
        message.sendToTarget();
        return result;
    }

    protected void onCancelled(Result result) {
        onCancelledDefault();
    }

    public final Status getStatus() {
        return status;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {}

    protected void onPostExecute(Result result) {}

    protected void onProgressUpdate(Progress... values) {}

    protected void onCancelledDefault() {}

    public final Result awaitResult() throws InterruptedException, ExecutionException {
        return future.get();
    }

    protected final void publishProgress(Progress... values) {
        // Progress published after the task is cancelled is dropped.
        if (!isCancelled()) {
            Message message = MAIN_HANDLER.obtainMessage(2, new TaskArgs(this, values));
            message.sendToTarget();
        }
    }

    protected void finish(Result result) {
        if (isCancelled()) {
            // After a cancel, onCancelled receives the result instead of onPostExecute; status
            // becomes FINISHED either way.
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    public final Result awaitResultTimeout(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    public final AdTask<Params, Progress, Result> execute(Executor executor, Params... params) {
        // A RUNNING or FINISHED task throws, each state with its own message; only PENDING goes
        // on.
        if (status != Status.PENDING) {
            switch (status) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task: the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task: the task has already been executed "
                        + "(a task can be executed only once)");
            default:
                break;
            }
        }

        status = Status.RUNNING;
        onPreExecute();
        // Params are stored on the worker before the future is submitted, so call reads them.
        worker.params = params;
        executor.execute(future);
        return this;
    }

    public enum Status {

        PENDING,

        RUNNING,

        FINISHED,
    }

    static abstract class WorkerCallable<Params, Result> implements Callable<Result> {

        Params[] params;
    }
}
