/*
 * Owns the SDK's shared thread pools and hands them out through getters: high and low priority,
 * report, scheduled, single-thread and an unbounded immediate pool. Each is built lazily in its
 * own holder class unless a hook setter has stored a replacement. The low-priority and report
 * pools read their sizes from AdServiceConfig strings when created. When the pool and monitor
 * options are on, scheduleMonitor runs a ManagerTask on the scheduled pool. monitorQueues reports
 * non-empty high and low priority queues through reportPoolUsage, which limits reports per date
 * key using a record kept in SharedPreferences.
 */
package com.tencent.adcore.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.tads.report.SplashReporter;

import app.config5.CommonCfgUtils;
import storage.SharedPrefsPool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类，提供高优先级、低优先级、上报、定时、单线程及无上限执行器。
 */
public class WorkThreadManager {
    /**
     * Chosen once per process as a whole number of minutes from 0 to 59; nextInt returning 15
     * gives 15 * 60 * 1000 = 900000 ms. It is added only when building the report date key, so
     * different processes move to a new key at different moments.
     */
    private static final long randomOffsetMs = new Random().nextInt(60) * 60 * 1000L;

    /**
     * A ThreadLocal gives each thread its own SimpleDateFormat, since one instance must not be
     * shared across threads.
     */
    private final ThreadLocal<SimpleDateFormat> dateFormatHolder = new DateHourFormatHolder(
            this);

    /**
     * These four fields stay null unless a hook setter stores a pool; while a field is null its
     * getter falls back to the holder's default pool.
     */
    private ThreadPoolExecutor highPriorityExecutor;
    private ThreadPoolExecutor lowPriorityExecutor;
    private ThreadPoolExecutor reportExecutor;
    private ScheduledThreadPoolExecutor scheduledExecutor;

    /**
     * volatile so the unlocked check in scheduleMonitor sees a true written by another thread.
     */
    private volatile boolean monitorScheduled;
    /**
     * Both options are read once, when the singleton is built, so later config changes do not
     * affect scheduleMonitor.
     */
    private final boolean threadPoolEnabled;
    private final boolean monitorEnabled;
    private SharedPreferences monitorPreferences;

    private static class InstanceHolder {
        private static final WorkThreadManager instance = new WorkThreadManager();
    }

    public static WorkThreadManager getInstance() {
        return InstanceHolder.instance;
    }

    private WorkThreadManager() {
        threadPoolEnabled = AdServiceConfig.getInstance().isThreadPoolEnabled();
        monitorEnabled = AdServiceConfig.getInstance().isThreadPoolMonitorEnabled();
    }

    // 对齐后的当前时间
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    // 优先从共享池获取，取不到时回退到系统实现
    public static SharedPreferences getSharedPreferences(Context context, String spName,
                                                         int mode) {
        // The pool is asked first, with the application context and the negation of
        // isSupportHookSp; only a null result falls back to the platform SharedPreferences of the
        // same name and mode.
        boolean useMmkv = CommonCfgUtils.isSupportHookSp();
        SharedPreferences preferences = SharedPrefsPool.getInstance().obtainPreferences(spName,
                mode, context.getApplicationContext(), !useMmkv);
        if (preferences == null) {
            preferences = context.getSharedPreferences(spName, mode);
        }
        return preferences;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Parses config as core,max,keepAliveSeconds: "4, 8, 30" gives 4, 8 and 30 after trimming,
     * while a string that does not split into exactly three parts keeps 2, 2 and the configured
     * keep-alive. ThreadPoolExecutor throws IllegalArgumentException if the parsed max is below
     * core or core is negative.
     */
    private static ThreadPoolExecutor createLowPriorityExecutor(String name) {
        String config = AdServiceConfig.getInstance().getLowPriorityPoolConfig();
        long keepAlivedTime = AdServiceConfig.getInstance().getThreadKeepAliveTime();
        int corePoolSize = 2;
        int maximumPoolSize = 2;

        if (!TextUtils.isEmpty(config)) {
            String[] configs = config.split(",");
            if (configs.length == 3) {
                corePoolSize = AdCoreUtils.toInt(configs[0].trim(), 2);
                maximumPoolSize = AdCoreUtils.toInt(configs[1].trim(), 2);
                keepAlivedTime = AdCoreUtils.toLong(configs[2].trim(),
                        AdServiceConfig.getInstance().getThreadKeepAliveTime());
            }
        }

        return createPriorityExecutor(name, corePoolSize, maximumPoolSize, keepAlivedTime);
    }

    private static ThreadPoolExecutor createPriorityExecutor(String name, int corePoolSize,
                                                             int maximumPoolSize, long keepAliveTimeInSecond) {
        // PriorityBlockingQueue has no bound (100 is only its initial capacity), so submissions
        // wait rather than being discarded. They are taken in the order PriorityRunnableComparator
        // gives, not in arrival order.
        final ThreadPoolExecutor ret = new ThreadPoolExecutor(corePoolSize,
                maximumPoolSize,
                keepAliveTimeInSecond, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(100, new PriorityRunnableComparator()),
                new AdCoreThreadFactory(name),
                new ThreadPoolExecutor.DiscardOldestPolicy());

        // allowCoreThreadTimeOut lets even core threads exit after the keep-alive time, so an idle
        // pool holds no threads; it throws IllegalArgumentException when that time is not
        // positive.
        if (Build.VERSION.SDK_INT >= 9) {
            ret.allowCoreThreadTimeOut(true);
            AdLogger.debug("WorkThreadManager", name + " allowCoreThreadTimeOut");
        }

        return ret;
    }

    private static ThreadPoolExecutor createReportExecutor() {
        String config = AdServiceConfig.getInstance().getReportPoolConfig();
        long keepAlivedTime = AdServiceConfig.getInstance().getThreadKeepAliveTime();
        int corePoolSize = 5;
        int maximumPoolSize = 5;

        if (!TextUtils.isEmpty(config)) {
            String[] configs = config.split(",");
            // Unlike the low-priority parser, all three parts must also be non-empty, so "5,,30"
            // keeps every default.
            if (configs.length == 3 && !TextUtils.isEmpty(configs[0])
                    && !TextUtils.isEmpty(configs[1]) && !TextUtils.isEmpty(configs[2])) {
                corePoolSize = AdCoreUtils.toInt(configs[0].trim(), 5);
                maximumPoolSize = AdCoreUtils.toInt(configs[1].trim(), 5);
                keepAlivedTime = AdCoreUtils.toLong(configs[2].trim(),
                        AdServiceConfig.getInstance().getThreadKeepAliveTime());
            }
        }

        // The LinkedBlockingQueue has no bound, so report tasks wait for a thread rather than
        // being dropped.
        final ThreadPoolExecutor ret = new ThreadPoolExecutor(corePoolSize,
                maximumPoolSize,
                keepAlivedTime, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new AdCoreThreadFactory("AD-ReportThreadPool"),
                new ThreadPoolExecutor.DiscardOldestPolicy());

        if (Build.VERSION.SDK_INT >= 9) {
            ret.allowCoreThreadTimeOut(true);
        }

        return ret;
    }

    public void preload() {
    }

    /**
     * Schedules at most one ManagerTask per instance, and only when both options were on at
     * construction; monitorScheduled is checked again inside the lock so two racing callers cannot
     * both schedule.
     */
    public void scheduleMonitor() {
        if (threadPoolEnabled && monitorEnabled && !monitorScheduled) {
            synchronized (AdTaskMgr.class) {
                if (!monitorScheduled) {
                    monitorScheduled = true;
                    ManagerTask managerTask = new ManagerTask(this);
                    final ScheduledThreadPoolExecutor executor = getScheduledExecutor();
                    // 每3秒检查一次队列
                    executor.scheduleAtFixedRate(managerTask, 1, 3, TimeUnit.SECONDS);
                }
            }
        }
    }

    /**
     * Each getter returns the hooked pool when one is stored, else its holder's pool, which the
     * JVM builds once, thread-safely, on first access of that holder class.
     */
    public ThreadPoolExecutor getHighPriorityExecutor() {
        return highPriorityExecutor == null ? HighPriorityExecutorHolder.executor
                : highPriorityExecutor;
    }

    public ThreadPoolExecutor getLowPriorityExecutor() {
        return lowPriorityExecutor == null ? LowPriorityExecutorHolder.executor : lowPriorityExecutor;
    }

    public ScheduledThreadPoolExecutor getScheduledExecutor() {
        return scheduledExecutor == null ? ScheduledExecutorHolder.executor : scheduledExecutor;
    }

    public ThreadPoolExecutor getReportExecutor() {
        return reportExecutor == null ? ReportExecutorHolder.executor : reportExecutor;
    }

    public ExecutorService getSingleThreadExecutor() {
        return SingleThreadExecutorHolder.executor;
    }

    public ExecutorService getImmediateExecutor() {
        return ImmediateExecutorHolder.executor;
    }

    // Hook 设置
    public void setHighPriorityExecutor(ThreadPoolExecutor executor) {
        // Ignored unless executor hooks are enabled; storing null makes the getter fall back to
        // the default pool again.
        if (AdServiceConfig.getInstance().isExecutorHookEnabled()) {
            this.highPriorityExecutor = executor;
        }
    }

    public void setLowPriorityExecutor(ThreadPoolExecutor executor) {
        if (AdServiceConfig.getInstance().isExecutorHookEnabled()) {
            this.lowPriorityExecutor = executor;
        }
    }

    public void setReportExecutor(ThreadPoolExecutor executor) {
        if (AdServiceConfig.getInstance().isExecutorHookEnabled()) {
            this.reportExecutor = executor;
        }
    }

    public void setScheduledThreadPool(ScheduledThreadPoolExecutor scheduledExecutor) {
        if (AdServiceConfig.getInstance().isExecutorHookEnabled()) {
            this.scheduledExecutor = scheduledExecutor;
        }
    }

    /**
     * Reports the high-priority queue as ad type 1 and the low-priority queue as ad type 2, each
     * only when tasks are waiting; calling this builds the default pools if they do not exist yet.
     */
    final void monitorQueues() {
        BlockingQueue<Runnable> blockingQueue = getHighPriorityExecutor().getQueue();
        if (blockingQueue != null) {
            int size = blockingQueue.size();
            if (size > 0) {
                AdLogger.info("WorkThreadManager", "threadPool monitor highPriorityQueue size:" + size);
                reportPoolUsage("key_high_priority", "1", size);
            }
        }
        blockingQueue = getLowPriorityExecutor().getQueue();
        if (blockingQueue != null) {
            int size = blockingQueue.size();
            if (size > 0) {
                AdLogger.info("WorkThreadManager", "threadPool monitor lowPriorityQueue size:" + size);
                reportPoolUsage("key_low_priority", "2", size);
            }
        }
    }

    /**
     * Cached after the first success; while AdCoreUtils.CONTEXT is null this returns null,
     * reportPoolUsage skips, and the next call tries again.
     */
    private SharedPreferences getMonitorPreferences() {
        if (monitorPreferences == null) {
            Context context = AdCoreUtils.CONTEXT;
            if (context != null) {
                monitorPreferences = getSharedPreferences(context, "com.tencent.ads.sp.thread_pool_monitor", Context.MODE_PRIVATE);
            }
        }
        return monitorPreferences;
    }

    /**
     * Throttles reports per key with a stored string date_count_lastMillis. With stored "D_2_1000"
     * and today's key D, count is 2, so it reports with duration current - 1000 and writes
     * "D_3_current"; the next call reads 3, sends nothing and writes "D_4_current". A new date
     * reports with duration 0 and the old count, then restarts at 1; a missing or malformed record
     * reports and writes count 1.
     */
    private void reportPoolUsage(String spKey, String adType, int queueSize) {
        SharedPreferences sharedPreferences = getMonitorPreferences();
        if (sharedPreferences != null && !TextUtils.isEmpty(spKey) && !TextUtils.isEmpty(adType) && queueSize > 0) {
            boolean needReport = false;
            long diff = 0;
            int currentCount = 0, count = 0;

            String storedValue = sharedPreferences.getString(spKey, null);
            // 日期加随机偏移，错开上报时间
            SimpleDateFormat format = dateFormatHolder.get();
            String formattedValue = "";
            if (format != null) {
                formattedValue = format.format(new Date(currentTimeMillis() + randomOffsetMs));
            }

            final long current = currentTimeMillis();
            if (storedValue != null) {
                String[] storedTmp = storedValue.split("_");
                if (storedTmp != null && storedTmp.length == 3) {
                    String storedDate = storedTmp[0];
                    if (formattedValue.equals(storedDate)) {
                        try {
                            count = Integer.parseInt(storedTmp[1]);
                        } catch (Exception e) {
                            AdLogger.error("format error", e);
                        }
                        if (count >= 3) {
                            // 已达三次不再上报
                            needReport = false;
                        } else {
                            try {
                                long lastReportTime = Long.parseLong(storedTmp[2]);
                                // If the time part does not parse, diff stays 0 and the report
                                // still goes out.
                                diff = current - lastReportTime;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            needReport = true;
                        }
                    } else {
                        try {
                            currentCount = Integer.parseInt(storedTmp[1]);
                        } catch (Exception e) {
                            AdLogger.error("format error", e);
                        }
                        needReport = true;
                    }
                } else {
                    needReport = true;
                }
            } else {
                needReport = true;
            }

            if (needReport) {
                // Keys and values pair by position: displayid carries adType, adtype the queue
                // size, duration the time since the last report, and customType the count stored
                // under the previous date.
                SplashReporter.getInstance2().fillDp3(
                        28001,
                        new String[]{"displayid", "adtype", "duration", "customType"},
                        new String[]{adType, String.valueOf(queueSize), String.valueOf(diff), String.valueOf(currentCount)}
                );
            }

            // The record is rewritten on every call, including when nothing is reported, so the
            // count keeps rising past 3 for the same date key.
            String newValue = formattedValue + '_' + (count + 1) + '_' + current;
            sharedPreferences.edit().putString(spKey, newValue).apply();
        }
    }

    // 高优先级执行器
    private static class HighPriorityExecutorHolder {
        /**
         * Six fixed threads on an unbounded LinkedBlockingQueue; idle threads time out after the
         * configured keep-alive, and this queue's length is what monitorQueues reports.
         */
        private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(6,
                6, AdServiceConfig.getInstance().getThreadKeepAliveTime(), TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new AdCoreThreadFactory("Ad-HighPriorityThreadPool"),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        static {
            if (Build.VERSION.SDK_INT >= 9) {
                executor.allowCoreThreadTimeOut(true);
                AdLogger.debug("WorkThreadManager", "HighPriorityThreadPool allowCoreThreadTimeOut");
            }
        }
    }

    // 低优先级执行器
    private static class LowPriorityExecutorHolder {
        private static final ThreadPoolExecutor executor = createLowPriorityExecutor("Ad-LowPriorityThreadPool");
    }

    // 上报执行器
    private static class ReportExecutorHolder {
        private static final ThreadPoolExecutor executor = createReportExecutor();
    }

    private static class ScheduledExecutorHolder {
        /**
         * Three core threads that exit after 10 seconds idle; its delay queue has no bound, so
         * scheduled tasks are not rejected while the pool is running.
         */
        private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(3,
                new AdCoreThreadFactory("Ad-ScheduledThreadPool"),
                new ThreadPoolExecutor.DiscardOldestPolicy());

        static {
            executor.setKeepAliveTime(10, TimeUnit.SECONDS);
            if (Build.VERSION.SDK_INT >= 9) {
                executor.allowCoreThreadTimeOut(true);
                AdLogger.debug("WorkThreadManager", "ScheduledThreadPool allowCoreThreadTimeOut");
            }
        }
    }

    // 单线程执行器
    private static class SingleThreadExecutorHolder {
        /**
         * Runs tasks one at a time, in submission order, on a single thread.
         */
        private static final ExecutorService executor = Executors
                .newSingleThreadExecutor(new AdCoreThreadFactory("Ad-SingleThreadPool"));
    }

    // 无上限执行器
    private static class ImmediateExecutorHolder {
        /**
         * With no core threads and a SynchronousQueue, each task goes straight to an idle thread
         * or a new one, up to Integer.MAX_VALUE, so nothing waits in a queue; idle threads exit
         * after the keep-alive.
         */
        private static final ExecutorService executor = new ThreadPoolExecutor(0,
                Integer.MAX_VALUE, AdServiceConfig.getInstance().getThreadKeepAliveTime(), TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new AdCoreThreadFactory("AD-ImmediateThreadPool"));
    }

    // 带优先级的任务，供优先级队列排序
    public static abstract class PriorityRunnable implements Runnable {
        /**
         * Read through getPriority so PriorityRunnableComparator can order the priority queue; the
         * no-argument constructor leaves it at 0.
         */
        protected int priority;

        protected PriorityRunnable() {

        }

        public PriorityRunnable(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }
}
