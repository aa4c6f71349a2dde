package com.tencent.qqlivetv.capability.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shared executors created at class load; none of them is shut down here except through
 * shutdownScheduledThread.
 */
public class ThreadPool {

	private static final int THREAD_POOL_SIZE = 6;
	/**
	 * One worker, so tasks passed to executeSingleThread run one at a time in submission order.
	 */
	private static final ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor(new SingleThreadFactory("sng-pool"));	

	/**
	 * Six core threads; delayed tasks may run concurrently, so their order is not guaranteed.
	 */
	private static final ScheduledExecutorService mScheduledThreadExecutor = Executors.newScheduledThreadPool(THREAD_POOL_SIZE, 
																			new SingleThreadFactory("schd-pool"));
																			
	private static final ExecutorService mFixedThreadExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE,
																			new SingleThreadFactory("fix-pool"));	
																			
	private static final ExecutorService mCacheThreadExecutor = Executors.newCachedThreadPool(new SingleThreadFactory("cache-pool"));
	
	/**
     * Creates a new single-thread Java Executor.
     *
     * @param threadName name to set on thread. <b>REQUIRED</b>
     * @return a Java Executor
     */
    public static Executor newSingleThreadExecutor(String threadName) {
        // Each call creates a new executor that the caller owns and must shut down.
        return Executors.newSingleThreadExecutor(new SingleThreadFactory(threadName));
    }
	
	/**
	 * Use this thread pool
	 * 1. Current thread in this thread pool will be executed in sequence
	 * 2. Current thread in this thread pool shouldn't have delay
	 * @param runnable
	 */
	public static void executeSingleThread(Runnable runnable) {
		mSingleThreadExecutor.execute(runnable);	
	}
	
	/**
	 * Use this thread pool
	 * use this thread to run when the delayed time is not accurate
	 * or can't guarantee the execution sequence
	 * @param runnable
	 */
	public static void executeScheduledThread(Runnable runnable, long delay) {
		// The delay is in milliseconds. Scheduling after shutdownScheduledThread throws
		// RejectedExecutionException.
		mScheduledThreadExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS); 
	}
	
	public static void isScheduledThreadShutdown() {
		mScheduledThreadExecutor.isShutdown();
	}
	
	public static void shutdownScheduledThread() {
		// Shutdown is permanent for the process; the executor is static and never recreated.
		mScheduledThreadExecutor.shutdown();
	}
	
	/**
	 * Use this thread pool
	 * if you wanna choose fixed thread to run it
	 * @param runnable
	 */
	public static void executeFixedThread(Runnable runnable) {
		mFixedThreadExecutor.execute(runnable);
	}	
	
	public static void executeCacheThread(Runnable runnable) {
		// Creates threads on demand with no upper bound, so a burst of tasks can start many
		// threads.
		mCacheThreadExecutor.execute(runnable);
	}	
	
}
