package com.lanvenex.aiagent.base.thread;

import android.os.SystemClock;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.utils.DebugConfig;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.brarito.ThreadHooker;

/**
 * Wraps a pool under a name: every submission is logged under the pool name and routed through
 * ThreadHooker before reaching the wrapped executor.
 */
class ExecutorServiceProxy implements ExecutorService {
    protected final String name;
    private final ExecutorService executor;

    ExecutorServiceProxy(String name, ExecutorService executor) {
        this.name = name;
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        // Only in debug builds is the task wrapped to log its run time.
        final Runnable finalCommand = DebugConfig.DEBUG ? new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                command.run();
                long millis = SystemClock.elapsedRealtime() - start;
                ALog.i("ThreadPool", "[" + name + "] a Runnable execute, take millis: " + millis);
            }
        } : command;
        ALog.i("ThreadPool", "[" + name + "] execute a Runnable");
        ThreadPool.invokeExecute(executor, finalCommand);
    }

    @Override
    public void shutdown() {
        executor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        ALog.i("ThreadPool", "[" + name + "] submit a Callable");
        Future<T> result = ThreadHooker.hookSubmitCallable(executor, task);
        return result != null ? result : executor.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T response) {
        ALog.i("ThreadPool", "[" + name + "] submit a Runnable");
        Future<T> result = ThreadHooker.hookSubmitWithResult(executor, task, response);
        return result != null ? result : executor.submit(task, response);
    }

    @Override
    public Future<?> submit(Runnable task) {
        ALog.i("ThreadPool", "[" + name + "] submit a Runnable");
        Future<?> result = ThreadHooker.hookSubmit(executor, task);
        return result != null ? result : executor.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        List<Future<T>> result = ThreadHooker.hookInvokeAll(executor, tasks);
        return result != null ? result : executor.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException {
        List<Future<T>> result = ThreadHooker.hookInvokeAllTimeout(executor, tasks, timeout, unit);
        return result != null ? result : executor.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        T result = ThreadHooker.hookInvokeAny(executor, tasks);
        return result != null ? result : executor.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        T result = ThreadHooker.hookInvokeAnyTimeout(executor, tasks, timeout, unit);
        return result != null ? result : executor.invokeAny(tasks, timeout, unit);
    }
}
