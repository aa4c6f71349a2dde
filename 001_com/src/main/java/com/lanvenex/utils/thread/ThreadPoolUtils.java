/*
 * Static helpers that run work on a bounded background pool, after a delay on a separate scheduled
 * executor, or on the Android main thread through a Handler created lazily on the main Looper.
 * Submission failures are logged rather than thrown, but a missing main Looper raises
 * IllegalStateException.
 */
package com.lanvenex.utils.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {
	private static final String TAG = "ThreadPoolUtils";
	/**
	 * Core size is the CPU count and the maximum is twice that; with 4 processors, 4 threads
	 * start, the next 10 tasks wait in the queue, and only then up to 4 more threads are added.
	 */
	private static int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors();
	private static int MAX_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2;
	private static int KEEP_ALIVE_TIME = 30; // 多余线程保持存活的时间
	private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10); // 任务队列。当线程数达到核心线程数的时候，新的任务就存到这里
	/**
	 * Names threads myPool_0, myPool_1 and so on, with one counter shared by every executor built
	 * with this factory.
	 */
	private static ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger integer = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "myPool_" + integer.getAndIncrement());
		}
	};
	private static ThreadPoolExecutor threadPoolExecutor;

	public static void initThreadPoolLegacy() {
		threadPoolExecutor = new ThreadPoolExecutor(
				CORE_POOL_SIZE,
				MAX_POOL_SIZE,
				KEEP_ALIVE_TIME,
				TimeUnit.SECONDS,
				workQueue,
				threadFactory);
	}

	/**
	 * When all MAX_POOL_SIZE threads are busy and the 10-slot queue is full, CallerRunsPolicy runs
	 * the task on the thread that called execute instead of rejecting it.
	 */
	private static final ThreadPoolExecutor DEFAULT_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
			KEEP_ALIVE_TIME,
			TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
	private static final ScheduledExecutorService SCHEDULED_EXECUTOR = Executors.newScheduledThreadPool(0);
	private static EventHandler mMainThreadHandler = null;
	private static volatile Boolean mHasSetAllowCoreThreadTimeOut = false;

	private static class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

		}
	}

	// 线程池执行任务
	public static void execute(final Runnable runnable) {
		// On the first call, core threads are also allowed to time out, so after KEEP_ALIVE_TIME
		// idle seconds the pool can shrink to zero threads.
		if (!mHasSetAllowCoreThreadTimeOut) {
			DEFAULT_EXECUTOR.allowCoreThreadTimeOut(true);
			mHasSetAllowCoreThreadTimeOut = true;
		}

		try {
			DEFAULT_EXECUTOR.execute(runnable);
		} catch (Throwable e) {
			TVCommonLog.e(TAG, "execute ERR:" + e.getMessage());
		}
	}

	public static void excuteWithDelay(final Runnable runnable, long delay, TimeUnit timeUnit) {
		try {
			SCHEDULED_EXECUTOR.schedule(runnable, delay, timeUnit);
		} catch (Throwable e) {
			TVCommonLog.e(TAG, "excuteWithDelay ERR:" + e.getMessage());
		}
	}

	public static void postRunnableOnMainThread(final Runnable runnable) {
		// The handler is built once on the main Looper and reused by both post methods.
		if (mMainThreadHandler == null) {
			Looper l = Looper.getMainLooper();
			if (l == null) {
				mMainThreadHandler = null;
				throw new IllegalStateException("cannot get thread looper");
			} else {
				mMainThreadHandler = new EventHandler(l);
			}
		}
		if (mMainThreadHandler != null) {
			mMainThreadHandler.post(runnable);
		}
	}

	public static void postDelayRunnableOnMainThread(final Runnable runnable, long delayMillis) {
		if (mMainThreadHandler == null) {
			Looper l = Looper.getMainLooper();
			if (l == null) {
				mMainThreadHandler = null;
				throw new IllegalStateException("cannot get thread looper");
			} else {
				mMainThreadHandler = new EventHandler(l);
			}
		}
		if (mMainThreadHandler != null) {
			mMainThreadHandler.postDelayed(runnable, delayMillis);
		}
	}
}
