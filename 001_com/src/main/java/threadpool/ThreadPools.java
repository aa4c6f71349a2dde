/*
 * Builds the default configs for the task, IO, single and scheduled pools, which ThreadManager2
 * uses when the manager config supplies none. Every default thread factory goes through
 * createThread, which hands off to a static ThreadCreator that setThreadCreator can replace, so
 * threads created after that use the new creator. The task and IO pools have bounded queues. When
 * a pool is full, a rejected task runs on a standalone thread whose name takes the next value of
 * that pool's reject counter.
 */
package threadpool;

import com.tencent.caster.thread.KeepThread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class ThreadPools {

    public static final AtomicInteger taskRejectCount = new AtomicInteger(0);

    public static final AtomicInteger ioRejectCount = new AtomicInteger(0);

    /**
     * Read on every thread creation; it starts as a DefaultThreadCreator and is replaced only by a
     * non-null creator.
     */
    private static ThreadCreator creator = null;

    static {
        creator = new DefaultThreadCreator();
    }

    public static Thread createThread(Runnable runnable, String name) {
        return creator.createThread(runnable, name);
    }

    /**
     * Example with 4 processors: 1 core thread and up to 16. Once the core thread exists, new work
     * waits in the 20-slot queue. Extra threads start only when the queue is full, and the reject
     * handler runs once 16 threads exist and the queue is full.
     */
    public static ThreadPoolConfig createIoPool() {
        int cpus = Runtime.getRuntime().availableProcessors();
        cpus *= 4;
        // 这里使用 有界队列或者无界队列？ 这是个问题！
        int queueCapacity = 20;
        BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(queueCapacity);
        // Names threads IO_0, IO_1 and so on, counting from zero within this config.
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                return ThreadPools.createThread(r, "IO_" + mCount.getAndIncrement());
            }
        };
        RejectedExecutionHandler handler = new RejectedExecutionHandler() {
            @KeepThread
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // The rejected task is not dropped: it runs on a new thread outside the pool,
                // started here, so each rejection costs one extra thread.
                ThreadPools.createThread(r, "IO-RejectExecution-"
                        + ioRejectCount.getAndIncrement()).start();
            }
        };
        ThreadPoolInitCallback initCallback = new ThreadPoolInitCallback() {
            @Override
            public void onThreadPoolExecutorInited(ThreadPoolExecutor threadPoolExecutor) {
                // Lets the core thread exit after 10 idle seconds as well, the keep-alive set in
                // this config.
                threadPoolExecutor.allowCoreThreadTimeOut(true);
            }
        };
        return ThreadPoolConfig.ThreadPoolConfigBuilder.newBuilder()
                .poolId(PoolIds.POOL_ID_IO).corePoolSize(1).maxPoolSize(cpus).keepAliveTime(10)
                .timeUnit(TimeUnit.SECONDS).workQueue(queue).threadFactory(threadFactory)
                .rejectHandler(handler).initCallback(initCallback).build();
    }

    public static ThreadPoolConfig createScheduledPool() {
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();
            @Override
            public Thread newThread(Runnable r) {
                return ThreadPools.createThread(r, "Schedule_" + mCount.getAndIncrement());
            }
        };
        // CallerRunsPolicy runs a rejected task on the thread that submitted it.
        RejectedExecutionHandler handler =
                new ThreadPoolExecutor.CallerRunsPolicy();
        ThreadPoolInitCallback initCallback = new ThreadPoolInitCallback() {
            @Override
            public void onThreadPoolExecutorInited(ThreadPoolExecutor threadPoolExecutor) {
                threadPoolExecutor.setKeepAliveTime(10, TimeUnit.SECONDS);
                threadPoolExecutor.allowCoreThreadTimeOut(true);
            }
        };
        // Only the core size, factory and handler matter for the scheduled pool, so the sizes,
        // unit and queue are left unset.
        int corePoolSize = 1;
        return ThreadPoolConfig.ThreadPoolConfigBuilder
                .newBuilder().poolId(PoolIds.POOL_ID_SCHEDULED).corePoolSize(corePoolSize)
                .threadFactory(threadFactory).rejectHandler(handler).initCallback(initCallback)
                .build();
    }

    public static ThreadPoolConfig createSinglePool() {
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();
            @Override
            public Thread newThread(Runnable r) {
                return ThreadPools.createThread(r, "Single_" + mCount.getAndIncrement());
            }
        };
        ThreadPoolInitCallback initCallback = new ThreadPoolInitCallback() {
            @Override
            public void onThreadPoolExecutorInited(ThreadPoolExecutor threadPoolExecutor) {
                // Keep-alive is raised first because allowCoreThreadTimeOut(true) throws
                // IllegalArgumentException while keep-alive is 0, the value set below.
                threadPoolExecutor.setKeepAliveTime(10, TimeUnit.SECONDS);
                threadPoolExecutor.allowCoreThreadTimeOut(true);
            }
        };
        int corePoolSize = 1;
        int maxPoolSize = 1;
        long keepAlive = 0l;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // An unbounded queue feeding one thread, so tasks run one at a time in the order they were
        // submitted.
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        return ThreadPoolConfig.ThreadPoolConfigBuilder
                .newBuilder()
                .poolId(PoolIds.POOL_ID_SINGLE).corePoolSize(corePoolSize).maxPoolSize(maxPoolSize)
                .keepAliveTime(keepAlive).timeUnit(timeUnit).workQueue(workQueue)
                .threadFactory(threadFactory).initCallback(initCallback).build();
    }

    /**
     * Example with 4 processors: defaultTaskPoolSize gives 8 core threads and maxPool 16. Once 8
     * threads exist, work waits in the 20-slot queue; then threads grow to 16; after that,
     * rejected tasks go to standalone threads.
     */
    public static ThreadPoolConfig createTaskPool() {
        int corePool = defaultTaskPoolSize();
        int maxPool = corePool * 2;
        int queueCapacity = 20;
        BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(queueCapacity);
        ThreadFactory factory = new ThreadFactory() {

            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                return ThreadPools.createThread(r, "TASK_" + mCount.getAndIncrement());
            }
        };
        RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {
            @KeepThread
            @Override
            public void rejectedExecution(Runnable r,
                                          ThreadPoolExecutor executor) {
                ThreadPools.createThread(r, "TASK-RejectExecution-"
                        + taskRejectCount.getAndIncrement()).start();
            }
        };
        ThreadPoolInitCallback callback = new ThreadPoolInitCallback() {
            @Override
            public void onThreadPoolExecutorInited(
                    ThreadPoolExecutor threadPoolExecutor) {
                // Core threads may exit after 10 idle seconds, so an idle task pool ends up
                // holding no threads.
                threadPoolExecutor.allowCoreThreadTimeOut(true);
            }
        };
        return ThreadPoolConfig.ThreadPoolConfigBuilder
                .newBuilder().poolId(PoolIds.POOL_ID_TASK).corePoolSize(corePool).maxPoolSize(maxPool)
                .keepAliveTime(10).timeUnit(TimeUnit.SECONDS).workQueue(queue)
                .threadFactory(factory).rejectHandler(rejectHandler).initCallback(callback).build();
    }

    /**
     * Clamps the processor count to between 1 and 8 and doubles it; for example, 2 cores give 4
     * and 12 cores give 16.
     */
    private static int defaultTaskPoolSize() {
        int cores = Runtime.getRuntime().availableProcessors();
        cores = Math.min(cores, 8);
        cores = Math.max(1, cores);
        cores *= 2;
        return cores;
    }

    /**
     * 当需要自定义ThreadPoolExecutor中的线程时，可传入ThreadCreator。
     * 其中runnable参数为线程执行的任务，name为线程名称，返回值为创建的线程。
     */
    public static void setThreadCreator(ThreadCreator creator) {
        // A null creator is ignored, and the current one is kept.
        if (creator != null) {
            ThreadPools.creator = creator;
        }
    }
}
