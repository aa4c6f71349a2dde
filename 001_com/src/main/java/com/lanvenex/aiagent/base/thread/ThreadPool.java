/*
 * Hands out process-wide executors for computation, IO and delayed work. Each is created on first
 * use and wrapped in a logging proxy named after the pool. The init methods use double-checked
 * locking on ThreadPool.class with volatile fields, so concurrent first callers build each pool
 * once and later calls skip the lock. The default pool used by execute is the same instance as the
 * IO pool. Every fire-and-forget submission here goes through invokeExecute, which lets
 * ThreadHooker decide whether the executor runs the task.
 */
package com.lanvenex.aiagent.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.brarito.ThreadHooker;

public class ThreadPool {

    private static volatile ExecutorService sComputationPool;
    private static volatile ExecutorService sDefaultPool;
    private static volatile ScheduledExecutorService sScheduledPool;
    private static volatile ExecutorService sIoPool;

    public static ExecutorService computation() {
        initComputationPool();
        return sComputationPool;
    }

    public static ExecutorService io() {
        initIoPool();
        return sIoPool;
    }

    public static ScheduledExecutorService scheduler() {
        initScheduledPool();
        return sScheduledPool;
    }

    public static void execute(Runnable r) {
        initDefaultPool();
        invokeExecute(sDefaultPool, r);
    }

    public static void doIO(Runnable r) {
        initIoPool();
        invokeExecute(sIoPool, r);
    }

    public static void doComputation(Runnable r) {
        initComputationPool();
        invokeExecute(sComputationPool, r);
    }

    private static void initComputationPool() {
        if (sComputationPool == null) {
            synchronized (ThreadPool.class) {
                if (sComputationPool == null) {
                    // Sized at one thread per core plus one; on a 4-core device this gives 5
                    // threads.
                    int cpuNum = Runtime.getRuntime().availableProcessors();
                    ExecutorService pool = newFixedThreadTimeOutPool(cpuNum + 1, "Computation-Pool");
                    sComputationPool = new ExecutorServiceProxy("Computation-Pool", pool);
                }
            }
        }
    }

    private static void initIoPool() {
        if (sIoPool == null) {
            synchronized (ThreadPool.class) {
                if (sIoPool == null) {
                    int cpuNum = Runtime.getRuntime().availableProcessors();
                    // Twice the core count, so 8 threads on a 4-core device.
                    ExecutorService pool = newFixedThreadTimeOutPool(cpuNum * 2, "IO-Pool");
                    sIoPool = new ExecutorServiceProxy("IO-Pool", pool);
                }
            }
        }
    }

    /**
     * 初始化时使用默认的IO线程池
     */
    private static void initDefaultPool() {
        if (sDefaultPool == null) {
            synchronized (ThreadPool.class) {
                if (sDefaultPool == null) {
                    // initIoPool takes the same ThreadPool.class monitor again; Java monitors are
                    // reentrant, so this nested call does not deadlock.
                    initIoPool();
                    // Because of this aliasing, execute and doIO share one queue and one set of
                    // threads.
                    sDefaultPool = sIoPool;
                }
            }
        }
    }

    private static void initScheduledPool() {
        if (sScheduledPool == null) {
            synchronized (ThreadPool.class) {
                if (sScheduledPool == null) {
                    int cpuNum = Runtime.getRuntime().availableProcessors();
                    // One thread per core, so 4 on a 4-core device.
                    ScheduledExecutorService pool = newScheduledThreadTimeOutPool(cpuNum, "Scheduled-Pool");
                    sScheduledPool = new ScheduledExecutorServiceProxy("Scheduled-Pool", pool);
                }
            }
        }
    }

    /**
     * Unlike the shared pools, these methods create a new pool on every call; nothing here keeps a
     * reference to it or shuts it down.
     */
    public static ExecutorService newSinglePool(String poolName) {
        ExecutorService pool = Executors.newSingleThreadExecutor(new CustomThreadFactory(poolName));
        return new ExecutorServiceProxy(poolName, pool);
    }

    public static ExecutorService newFixedPool(String poolName, int maxThreadNum) {
        ExecutorService pool = Executors.newFixedThreadPool(maxThreadNum, new CustomThreadFactory(poolName));
        return new ExecutorServiceProxy(poolName, pool);
    }

    private static ExecutorService newFixedThreadTimeOutPool(int maxThreadNum, String poolName) {
        CustomThreadFactory factory = new CustomThreadFactory(poolName);
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past maxThreadNum and extra tasks wait in the queue.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(maxThreadNum, maxThreadNum,
                60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
        // Lets even core threads exit after 60 idle seconds, so an unused pool drops to zero
        // threads and creates new ones when work arrives.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    private static ScheduledExecutorService newScheduledThreadTimeOutPool(int maxThreadNum, String poolName) {
        CustomThreadFactory factory = new CustomThreadFactory(poolName);
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(maxThreadNum, factory);
        // ScheduledThreadPoolExecutor runs on its core threads only; a 10-second keep-alive
        // together with core timeout lets idle scheduler threads exit.
        pool.setKeepAliveTime(10, TimeUnit.SECONDS);
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public static void invokeExecute(ExecutorService executor, Runnable command) {
        // The executor runs the command only when the hook returns true; on false the command is
        // not executed here.
        boolean shouldExecute = ThreadHooker.hookExecute(executor, command);
        if (shouldExecute) {
            executor.execute(command);
        }
    }

}
