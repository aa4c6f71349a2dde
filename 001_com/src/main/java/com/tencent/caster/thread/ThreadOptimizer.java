/*
 * Replaces Thread.start and Runnable launches with pool execution. start routes each call: a
 * disabled strategy, a task blacklist hit or an excluded Thread name sends it to a thread of its
 * own; a single-task match sends it to mSingleExecutor; otherwise startTask wraps it in a
 * CasterRunnable, submits it to mExecutor and keeps a weak reference to it. After each submission
 * startTask counts live tasks and tasks running over ten seconds, and if the strategy allows, sets
 * the core size to CORE_POOL_SIZE plus the second count. With no strategy set, every call takes
 * the pooled path.
 */
package com.tencent.caster.thread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程优化器
 * 1. 提供一个常驻线程池，允许自定义
 * 2. 对于通过start方法启动的线程或任务，替换为使用线程池执行
 * 3. 启用后，按运行超过10秒的task个数上调线程池的核心线程数
 */
@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class ThreadOptimizer {

    private static KtcpAopThreadStrategy strategy;
    // Processor count clamped to 1..8, then doubled, so 2 to 16. For example, 4 processors give 8
    // threads and a waiting queue of 4.
    public static int CORE_POOL_SIZE = Math.max(1, Math.min(Runtime.getRuntime().availableProcessors(), 8)) * 2;
    private static int WAITING_QUEUE_SIZE = CORE_POOL_SIZE / 2;
    private static CasterThreadConfig config = new CasterThreadConfig();
    public static CasterThreadFactory threadFactory = new CasterThreadFactory();
    // Core and maximum sizes start equal, and the queue is bounded. Once every thread is busy and
    // the queue is full, execute hands the task to the rejection handler.
    private static ThreadPoolExecutor defaultExecutor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            CORE_POOL_SIZE,
            0L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(WAITING_QUEUE_SIZE),
            threadFactory,
            new RejectedExecutionHandler() {
                // Marked so that the Thread.start in this method stays a real thread start instead
                // of being routed back into the pool.
                @KeepThread
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // Rejected tasks are not dropped. Each one gets its own new thread, named from
                    // this prefix and the factory's fallback counter.
                    Thread t = threadFactory.newThread(r, "CasterThread-RejectExecution-");
                    t.start();
                    log("thread count more than CORE_POOL_SIZE: " + CORE_POOL_SIZE + ", start new thread directly: " + t.getName());
                }
            });

    // Weak references let finished or collected wrappers fall out of the list. startTask prunes
    // them after each submission.
    private static List<WeakReference<CasterRunnable>> taskList = new CopyOnWriteArrayList<>();
    private static ThreadPoolExecutor mExecutor = defaultExecutor;
    private static ThreadPoolExecutor mSingleExecutor = null;

    // A null config is ignored. Otherwise the new prefix also goes to the shared factory.
    // needRecordTaskTimeCost only affects tasks started after this call.
    public static void setConfig(CasterThreadConfig config) {
        if (config != null) {
            ThreadOptimizer.config = config;
            threadFactory.setThreadNamePrefix(config.threadNamePrefix);
        }
    }

    // startTask both submits to and resizes whichever pool is set here.
    public static void setExecutor(ThreadPoolExecutor executor) {
        mExecutor = executor;
    }

    // start hands single tasks to this pool without checking it, so it must be set before the
    // strategy marks any start call as single.
    public static void setSingleExecutor(ThreadPoolExecutor singleExecutor) {
        mSingleExecutor = singleExecutor;
    }

    public static void setStrategy(KtcpAopThreadStrategy strategy) {
        ThreadOptimizer.strategy = strategy;
    }

    // Messages are dropped unless a strategy is set and it reports a debug version.
    public static void log(String msg) {
        if (strategy != null && strategy.isDebugVersion()) {
            strategy.log("ThreadOptimizer", msg);
        }
    }

    /**
     * 用来替换Thread.start
     * target为实际的Thread对象或者Runnable对象，这里假设线程对象没有复用，不重复start
     */
    @KeepThread
    public static void start(Runnable target, String stackTraceString, String source, String method, String description) {
        // 未启用，使用原生的Thread执行
        if (strategy != null && !strategy.isEnabled()) {
            log("ThreadOptimizer disabled");
            Thread fallbackThread;
            // A Thread target is started as itself, so its own name and settings stay. A plain
            // Runnable gets a new thread with a fallback name.
            if (target instanceof Thread) {
                fallbackThread = (Thread) target;
            } else {
                fallbackThread = threadFactory.newThread(target, "CasterThread-Fallback-");
            }
            fallbackThread.start();
            return;
        }

        if (strategy != null && strategy.isDebugVersion()) {
            log("start class:[" + source + "], task:[" + target + "], method:[" + method + "]");
        }

        // 命中任务黑名单时，不放入线程池，直接用线程执行
        if (isExcludedTask(stackTraceString, source, method, description)) {
            Thread fallbackThread;
            if (target instanceof Thread) {
                fallbackThread = (Thread) target;
                log("start hit task black list, and task is a Thread, start directly: " + fallbackThread.getName());
            } else {
                fallbackThread = threadFactory.newThread(target, "CasterThread-Fallback-");
                log(" start hit task black list, create a new thread and start: " + fallbackThread.getName());
            }
            fallbackThread.start();
            return;
        }

        // The name rules apply only to Thread targets. When a Thread is pooled, only its run
        // method executes, on a pool thread.
        if (target instanceof Thread) {
            Thread fallbackThread = (Thread) target;
            if (isExcludedThreadName(fallbackThread.getName())) {
                fallbackThread.start();
                log("start hit thread name black list, start the thread directly: " + fallbackThread.getName());
                return;
            }
            if (isSingleTask(fallbackThread.getName())) {
                log("start thread hit single" + fallbackThread.getName());
                mSingleExecutor.execute(target);
                return;
            }
        }

        // Applies to Thread and Runnable targets alike, and only after the name checks have
        // passed.
        if (isSingleTask(stackTraceString, source, method, description)) {
            log("start task hit single" + source);
            mSingleExecutor.execute(target);
            return;
        }
        startTask(target);
    }

    private static void startTask(Runnable target) {
        // The recording flag is read from config at submission time.
        CasterRunnable task = new CasterRunnable(target, config.needRecordTaskTimeCost);
        // Added before execute, so the scan below already includes this task unless it has
        // finished.
        taskList.add(new WeakReference<CasterRunnable>(task));
        mExecutor.execute(task);

        List<WeakReference<CasterRunnable>> needRemoveList = new ArrayList<>();
        // Ten seconds in milliseconds. A live task running longer than this counts as continuous.
        long continuousRunningThreshold = 10L * 1000;
        int runningTaskCount = 0;
        int continuousTaskCount = 0;
        for (WeakReference<CasterRunnable> weak : taskList) {
            if (weak == null) {
                continue;
            }
            CasterRunnable t = weak.get();
            // Entries whose wrapper was collected or has ended are gathered here and removed after
            // the loop, not during iteration.
            if (t == null || t.isTaskEnd()) {
                needRemoveList.add(weak);
            } else {
                runningTaskCount += 1;
                if (t.getTaskRunningTime() > continuousRunningThreshold) {
                    continuousTaskCount += 1;
                }
            }
        }
        taskList.removeAll(needRemoveList);

        if (strategy != null && strategy.isDebugVersion()) {
            log("startTask runningTaskCount=" + runningTaskCount + ", continuousTaskCount=" + continuousTaskCount
                    + ", activeCount=" + mExecutor.getActiveCount() + ", taskCount=" + mExecutor.getTaskCount()
                    + ", completedTaskCount=" + mExecutor.getCompletedTaskCount() + ", poolSize=" + mExecutor.getPoolSize()
                    + ", queueSize=" + mExecutor.getQueue().size());
        }
        if (strategy != null) {
            // The strategy sees the counts on every pooled submission, whether or not resizing is
            // enabled.
            strategy.onStartNewTask(runningTaskCount, continuousTaskCount, mExecutor);
        }

        if (strategy != null && strategy.isEnableCoreThreadChange()) {
            int oldCoreSize = mExecutor.getCorePoolSize();
            // Example: a base of 8 with 3 continuous tasks gives a core size of 11. Once those
            // tasks end, a later call sets it back to 8.
            int newCoreSize = CORE_POOL_SIZE + continuousTaskCount;
            if (oldCoreSize != newCoreSize) {
                // Raising core above the pool's maximum makes ThreadPoolExecutor throw
                // IllegalArgumentException on newer JDKs, so the maximum is raised first.
                if (newCoreSize > mExecutor.getMaximumPoolSize()) {
                    mExecutor.setMaximumPoolSize(newCoreSize);
                }
                mExecutor.setCorePoolSize(newCoreSize);
                // Logged only when the size actually changes, after the new core size has been
                // applied.
                ThreadOptimizer.log("adjust core pool size =" + newCoreSize);
                if (strategy != null) {
                    strategy.onCoolPoolSizeChanged(oldCoreSize, newCoreSize, continuousTaskCount);
                }
            }
        }
    }

    private static boolean isExcludedTask(String tasks, String source, String method, String threadName) {
        if (strategy != null) {
            return strategy.isExcludedTask(tasks, source, method, threadName);
        }
        return false;
    }

    private static boolean isExcludedThreadName(String threadName) {
        if (strategy != null) {
            return strategy.isExcludedThreadName(threadName);
        }
        return false;
    }

    private static boolean isSingleTask(String name) {
        if (strategy != null) {
            return strategy.isSingleTask(name);
        }
        return false;
    }

    private static boolean isSingleTask(String tasks, String source, String method, String threadName) {
        if (strategy != null) {
            return strategy.isSingleTask(tasks, source, method, threadName);
        }
        return false;
    }
}
