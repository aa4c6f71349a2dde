/*
 * Provides shared background execution: a bounded pool whose submissions first pass through
 * ThreadHooker, a one-off thread launcher, and a single lazily started HandlerThread with a shared
 * Handler. The pool is built when the class loads. The HandlerThread and Handler are built on
 * first request under the class lock and reused afterwards.
 */
package com.lanvenex.transmissionsdk.utils;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Keep;

import com.lanvenex.icbase.log.ICLog;
import com.tencent.caster.thread.ThreadOptimizer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.brarito.ThreadHooker;

@Keep
public class ThreadPoolUtils {
    private static final String TAG = "IC-ThreadPoolUtils";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps core threads to 2..4: 8 CPUs gives min(7,4)=4, while 2 CPUs gives min(1,4)=1, which
     * is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_TIME = 30;
    /**
     * Threads beyond the core count start only once these 64 slots fill; with 8 CPUs the pool can
     * grow to 17 threads.
     */
    private static BlockingQueue<Runnable> mWorkQueue = new ArrayBlockingQueue<>(64);
    private static ThreadPoolExecutor mThreadPool =  new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_TIME,
            TimeUnit.SECONDS,
            mWorkQueue,
            new DefaultThreadFactory(TAG),  new RejectedExecutionHandler(){
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            // When both the queue and the threads are full, the task is logged and dropped, and
            // the caller sees no exception.
            ICLog.i(TAG, "rejectedExecution ignore");  // 做兼容，直接忽略掉。
        }
    });
    /**
     * 异步线程的Handler
     */
    private static volatile HandlerThread sAsyncWorkThread;
    private static volatile Handler sAsyncWorkThreadPublicHandler;

    /**
     * 经线程池钩子校验通过后才交给线程池执行
     */
    public static void hookedExecute(ThreadPoolExecutor executor, Runnable runnable) {
        // Runs the task only when ThreadHooker.hookExecute returns true; otherwise the task is
        // dropped silently.
        if (ThreadHooker.hookExecute(executor, runnable)) {
            executor.execute(runnable);
        }
    }

    public static void execute(Runnable command) {
        hookedExecute(mThreadPool, command);
    }

    public static void executeByNewThread(final Runnable task) {
        if (task == null) {
            return;
        }
        // A new Thread wrapping the task is passed to ThreadOptimizer.start along with fixed
        // descriptor strings, and that call decides how the thread starts.
        ThreadOptimizer.start(new Thread(task),
                "/data/landun/thirdparty/gradle_caches/transforms-3/0d5ad6babdf919d85c532e8dbafd84b0/transformed/jetified-icbase-17.5.0.1002-SELF-runtime.jar",
                "com.lanvenex.transmissionsdk.utils.ThreadPoolUtils", "executeByNewThread", "()V");
    }

    public static HandlerThread getAsyncWorkThread() {
        // Lock-free fast path. On null, the locked helper checks again, so only one HandlerThread
        // is ever started.
        HandlerThread thread = sAsyncWorkThread;
        if (null != thread) {
            return thread;
        }

        synchronized (ThreadPoolUtils.class) {
            return getAsyncWorkThreadLocked();
        }
    }

    private static HandlerThread getAsyncWorkThreadLocked() {
        HandlerThread current = sAsyncWorkThread;
        if (null != current) {
            return current;
        }

        HandlerThread thread = new HandlerThread("IC-ThreadPoolUtils_AsyncWorkThread");
        thread.start();
        sAsyncWorkThread = thread;
        return thread;
    }

    public static Handler getAsyncWorkThreadPublicHandler() {
        Handler handler = sAsyncWorkThreadPublicHandler;
        if (null != handler) {
            return handler;
        }

        synchronized (ThreadPoolUtils.class) {
            if (null != sAsyncWorkThreadPublicHandler) {
                return sAsyncWorkThreadPublicHandler;
            }

            // Calls the locked helper directly because the class lock is already held here;
            // getLooper waits until the thread's Looper is ready.
            sAsyncWorkThreadPublicHandler = new Handler(getAsyncWorkThreadLocked().getLooper());
            return sAsyncWorkThreadPublicHandler;
        }
    }

    public static void postAtFrontOfQueueToHandler(Handler handler, Runnable r) {
        if (handler != null && r != null) {
            // Null arguments are skipped; r runs before any messages already in the queue.
            handler.postAtFrontOfQueue(r);
        }
    }
}
