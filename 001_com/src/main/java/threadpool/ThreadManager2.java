/*
 * Process-wide thread manager. After init it owns ThreadPoolExecutors in a map keyed by pool id,
 * one ScheduledExecutorService and a Handler on the main looper. Until then the map is empty and
 * the handler and the scheduled executor are null, so init must come first. initPools forces the
 * task, IO and single pools into the map, builds the scheduled executor on its own, then adds
 * custom pools once PoolIdVerifier accepts their ids. getPool can also build a pool lazily from
 * pendingConfigs.
 */
package threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager2 {

    /**
     * Set from the first config in init, so a second init call throws only if that first config
     * asked for it.
     */
    private boolean throwOnError = false;
    private Handler mainHandler;
    private final ConcurrentHashMap<String, ThreadPoolExecutor> threadPools = new ConcurrentHashMap<>();
    /**
     * Configs for pools that are built on first request in getPool; each one is removed when it is
     * used.
     */
    private final Map<String, ThreadPoolConfig> pendingConfigs
            = new ConcurrentHashMap<>();
    private ScheduledExecutorService scheduledExecutor;
    private ManagerConfig config;
    private PoolIdVerifier idVerifier;

    private void throwIllegalState(String msg) {
        if (throwOnError) {
            throw new IllegalStateException(msg);
        } else {
            ThreadLog.warn(TAG, "throwIllegalState: " + msg);
        }
    }

    private void createPools(List<ThreadPoolConfig> configs) {

        if (configs == null || configs.isEmpty()) {
            ThreadLog.info(TAG, "createAndPutExecutors: empty config list");
            return;
        }
        for (ThreadPoolConfig item : configs) {
            createPool(item);
        }
    }

    private void createPool(ThreadPoolConfig config) {
        createExecutor(config, false);
    }

    /**
     * force skips id verification. The built-in pools need this because their ids are reserved, so
     * verifyId would always refuse them.
     */
    private void createExecutor(ThreadPoolConfig config, boolean force) {

        if (config == null) {
            ThreadLog.warn(TAG, "createAndPutExecutors: null config! ");
            return;
        }
        // When an id is refused, no pool is built, and the caller gets no signal beyond the
        // verifier's warning or exception.
        if (!force && !idVerifier.verifyId(config.getPoolId())) {
            // verify, maintains consistency
            return;
        }
        ThreadPoolExecutor ret = new ThreadPoolExecutor(config.getCorePoolSize(),
                config.getMaxPoolSize(), config.getKeepAliveTime(), config.getTimeUnit(),
                config.getWorkQueue(), createThreadFactory(config),
                createRejectHandler(config)
        );

        // The callback runs before the pool is stored, so it can change settings such as
        // core-thread timeout before getPool can return the pool.
        ThreadPoolInitCallback callback = config.getInitCallback();
        if (callback != null) {
            callback.onThreadPoolExecutorInited(ret);
        }

        synchronized (threadPools) {
            ThreadLog.debug(TAG,
                    "createAndPutExecutors : id = " + config.poolId + ", instance: " + ret);
            // trackId ignores reserved ids, so this records only custom ids; put replaces any
            // earlier pool stored under the same id.
            idVerifier.trackId(config.getPoolId());
            threadPools.put(config.getPoolId(), ret);
        }
    }

    private void createForcedPool(ThreadPoolConfig config){
        createExecutor(config,true);
    }

    /**
     * Only the core size, thread factory and reject handler of the config are used here, and the
     * executor is kept outside threadPools.
     */
    private void createScheduledPoolOf(ThreadPoolConfig config) {
        scheduledExecutor = new ScheduledThreadPoolExecutor(config.getCorePoolSize(),
                createThreadFactory(config), createRejectHandler(config));
    }

    /**
     * The holder class loads on the first getInstance call, so creation is lazy, and class
     * initialisation makes it thread-safe.
     */
    private static class InstanceHolder {
        public static final ThreadManager2 INSTANCE = new ThreadManager2();
    }

    public static ThreadManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RejectedExecutionHandler createRejectHandler(ThreadPoolConfig config){
        return config.getRejectHandler() == null ? new LoggingRejectedHandler() : config.getRejectHandler();
    }

    /**
     * A factory in the config is used when present; otherwise a NamedThreadFactory is built with
     * the manager config's creator, so this.config must already be set, which init does first.
     */
    private ThreadFactory createThreadFactory(ThreadPoolConfig config) {
        ThreadFactory f = config.getThreadFactory();
        if (f == null) {
            ThreadCreator creator = this.config.threadCreator;
            if (creator == null) {
                creator = new DefaultThreadCreator();
            }
            f = new NamedThreadFactory(config.getPoolId(), creator);
        }
        return f;
    }

    /**
     * The reserved pools go in before the custom ones, so a custom config that reuses a reserved
     * id is caught by verifyId.
     */
    private void initPools(ManagerConfig config) {
        idVerifier = new PoolIdVerifier(PoolIds.getPoolIds(), config.logEnabled);
        ThreadPoolConfig taskConfig = config.taskConfig == null ? ThreadPools.createTaskPool() : config.taskConfig;
        createForcedPool(taskConfig);

        ThreadPoolConfig ioConfig = config.ioConfig == null ? ThreadPools.createIoPool() : config.ioConfig;
        createForcedPool(ioConfig);

        ThreadPoolConfig singleConfig = config.singleConfig == null ? ThreadPools.createSinglePool() : config.singleConfig;
        createForcedPool(singleConfig);

        ThreadPoolConfig scheduledPool = config.scheduledConfig == null ? ThreadPools.createScheduledPool() : config.scheduledConfig;
        createScheduledPoolOf(scheduledPool);

        createPools(config.poolConfigs);
    }

    private void initLogger(ManagerConfig config) {
        ThreadLog.init(config.logger, config.logEnabled);
    }

    private void initHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void removeMainCallbacks(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    /**
     * Before init, getIoPool returns null, so this throws NullPointerException.
     */
    public void executeIo(Runnable io) {
        getIoPool().execute(io);
    }

    public void executeTask(Runnable task) {
        getTaskPool().execute(task);
    }

    public ScheduledFuture<?> schedule2(Runnable task, long delay, TimeUnit timeUnit) {
        return getScheduledExecutor().schedule(task, delay, timeUnit);
    }

    /**
     * delay is passed as the period, so runs start every delay units after initialDelay.
     */
    public ScheduledFuture<?> scheduleAtFixedRate2(Runnable task, long initialDelay, long delay, TimeUnit timeUnit) {
        return getScheduledExecutor().scheduleAtFixedRate(task, initialDelay, delay, timeUnit);
    }

    public ThreadPoolExecutor getIoPool() {
        return getPool(PoolIds.POOL_ID_IO);
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    public ThreadPoolExecutor getSinglePool() {
        return getPool(PoolIds.POOL_ID_SINGLE);
    }

    public ThreadPoolExecutor getTaskPool() {
        return getPool(PoolIds.POOL_ID_TASK);
    }

    /**
     * Looks in threadPools first. On a miss it removes any pending config for the id and builds it
     * through createPool, so that pool must pass id verification. Example: with a pending config
     * for id x, the first call builds and returns it and later calls hit the map. With no pending
     * config, or with a refused id, the result is null.
     */
    public ThreadPoolExecutor getPool(String poolId) {
        if (TextUtils.isEmpty(poolId)) {
            ThreadLog.info(TAG, "getThreadPoolWithId is empty!");
            return null;
        }
        ThreadPoolExecutor ret;
        synchronized (threadPools) {
            ret = threadPools.get(poolId);
            if (ret != null) {
                // hit
                ThreadLog.debug(TAG, "getThreadPoolWithId: " + poolId
                        + ", from cache");
                return ret;
            }
        }

        // Holding this lock across the remove and the build stops two callers from building the
        // same pending pool twice.
        synchronized (pendingConfigs) {
            ThreadPoolConfig pendingConfig = pendingConfigs.remove(poolId);
            ThreadLog.debug(TAG, "getThreadPoolWithId: " + poolId
                    + ", pendingConfig: " + pendingConfig);
            if (pendingConfig != null) {
                createPool(pendingConfig);
                synchronized (threadPools) {
                    ret = threadPools.get(poolId);
                }
            }
        }
        return ret;
    }


    /**
     * Synchronized with init, so a caller sees true only once init has finished.
     */
    public synchronized boolean isInited() {
        return config != null;
    }

    /**
     * The steps run in order. The thread creator is set before the pools so their threads use it,
     * and the logger before the pools so verifier warnings are delivered. this.config is set
     * before initPools because createThreadFactory reads it.
     */
    public synchronized void init(ManagerConfig config) {
        if (this.config != null) {
            throwIllegalState("TVThreadManager init called twice!!");
            return;
        }
        this.config = config;
        this.throwOnError = config.throwOnError;
        ThreadPools.setThreadCreator(config.threadCreator);
        initLogger(config);
        initHandler();
        initPools(config);
    }

    public void postDelayed(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    public void postAtFront(Runnable r) {
        mainHandler.postAtFrontOfQueue(r);
    }

    /** Runs {@code r} on the main thread: now when called there, else posted. */
    public void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            postToMain(r);
        }
    }

    public void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Only removes a task that is still waiting in the IO pool's queue; running tasks and other
     * pools are not affected.
     */
    public void removeTask(Runnable task) {
        getIoPool().remove(task);
    }

    /** A new started handler thread; give it back through {@link #recycle}. */
    public HandlerThread obtainHandlerThread() {
        return createHandlerThread("TVK-HandlerThread");
    }

    /**
     * The thread is started before it is returned, so its Looper becomes available; callers end it
     * with quit, as recycle does.
     */
    public HandlerThread createHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    /** A new started handler thread running at the given android.os.Process priority. */
    public HandlerThread startThread(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        return thread;
    }

    /** Drops what the handler still holds, then lets the thread end; either may be null. */
    public void recycle(HandlerThread thread, Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (thread != null) {
            thread.quit();
        }
    }

    private ThreadManager2() {}

    private final static String TAG = "TVThreadManager";
}
