/*
 * Wraps a ScheduledExecutorService so that each scheduling call is logged under the pool's name
 * and first offered to ThreadHooker before it reaches the real executor. The instance methods
 * build the task to submit and then hand it to the matching static invoke helper. In debug builds,
 * Runnables are wrapped so that each run logs how long it took. Each helper returns the hook's
 * future when it is non-null; the wrapped executor is called only when the hook returns null.
 */
package com.lanvenex.aiagent.base.thread;

import android.os.SystemClock;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.utils.DebugConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.brarito.ThreadHooker;

class ScheduledExecutorServiceProxy extends ExecutorServiceProxy implements ScheduledExecutorService {
    /**
     * Same executor that is passed to the superclass, kept here with its scheduled type so the
     * schedule methods can be called on it without casting.
     */
    private ScheduledExecutorService scheduledExecutor;

    ScheduledExecutorServiceProxy(String name, ScheduledExecutorService scheduledExecutor) {
        super(name, scheduledExecutor);
        this.scheduledExecutor = scheduledExecutor;
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        // When DebugConfig.DEBUG is set, the task is wrapped to measure its run time with
        // elapsedRealtime, which is monotonic and unaffected by wall-clock changes; otherwise the
        // caller's Runnable is submitted unchanged.
        final Runnable finalCommand = DebugConfig.DEBUG ? new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                command.run();
                long millis = SystemClock.elapsedRealtime() - start;
                ALog.i("ThreadPool", "[" + name + "] a Runnable schedule, take millis: " + millis);
            }
        } : command;
        ALog.i("ThreadPool", "[" + name + "] schedule a Runnable");
        return invokeSchedule(scheduledExecutor, finalCommand, delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> command, long delay, TimeUnit unit) {
        // Callables are never wrapped, so no run time is logged for them, even in debug builds.
        ALog.i("ThreadPool", "[" + name + "] schedule a Runnable");
        return invokeSchedule(scheduledExecutor, command, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        // For a repeating task the wrapper runs on every period, so one timing line is logged per
        // execution rather than per scheduling call.
        final Runnable finalCommand = DebugConfig.DEBUG ? new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                command.run();
                long millis = SystemClock.elapsedRealtime() - start;
                ALog.i("ThreadPool", "[" + name + "] a Runnable schedule, take millis: " + millis);
            }
        } : command;
        ALog.i("ThreadPool", "[" + name + "] schedule a Runnable");
        return invokeScheduleAtFixedRate(scheduledExecutor, finalCommand, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        // Same debug wrapping as scheduleAtFixedRate; with a fixed delay, the measured run time
        // also pushes back the start of the next run.
        final Runnable finalCommand = DebugConfig.DEBUG ? new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                command.run();
                long millis = SystemClock.elapsedRealtime() - start;
                ALog.i("ThreadPool", "[" + name + "] a Runnable schedule, take millis: " + millis);
            }
        } : command;
        ALog.i("ThreadPool", "[" + name + "] schedule a Runnable");
        return invokeScheduleWithFixedDelay(scheduledExecutor, finalCommand, initialDelay, delay, unit);
    }

    /**
     * Static so other code can route a schedule through the hook without a proxy instance; a
     * non-null future from the hook is returned as is and the executor is skipped, while null
     * falls through to a normal schedule.
     */
    public static ScheduledFuture invokeSchedule(ScheduledExecutorService scheduledExecutor, Runnable command, long delay, TimeUnit unit) {
        ScheduledFuture result = ThreadHooker.hookSchedule(scheduledExecutor, command, delay, unit);
        if (result != null) {
            return result;
        }
        return scheduledExecutor.schedule(command, delay, unit);
    }

    /**
     * Same hook-then-fallback rule for Callables, using the Callable-specific hook method.
     */
    public static ScheduledFuture invokeSchedule(ScheduledExecutorService scheduledExecutor, Callable command, long delay, TimeUnit unit) {
        ScheduledFuture result = ThreadHooker.hookScheduleCallable(scheduledExecutor, command, delay, unit);
        if (result != null) {
            return result;
        }
        return scheduledExecutor.schedule(command, delay, unit);
    }

    /**
     * Repeating variant of the same rule: only a null result from the hook makes the executor
     * schedule the task itself.
     */
    public static ScheduledFuture invokeScheduleAtFixedRate(ScheduledExecutorService scheduledExecutor, Runnable command, long initialDelay, long period, TimeUnit unit) {
        ScheduledFuture result = ThreadHooker.hookScheduleAtFixedRate(scheduledExecutor, command, initialDelay, period, unit);
        if (result != null) {
            return result;
        }
        return scheduledExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    public static ScheduledFuture invokeScheduleWithFixedDelay(ScheduledExecutorService scheduledExecutor, Runnable command, long initialDelay, long delay, TimeUnit unit) {
        ScheduledFuture result = ThreadHooker.hookScheduleWithFixedDelay(scheduledExecutor, command, initialDelay, delay, unit);
        if (result != null) {
            return result;
        }
        return scheduledExecutor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

}
