/*
 * Holds two lazily built static executors for the disk caches. The first is a serial executor
 * wrapping the shared IO pool. The second is a cache SerialExecutor whose delegate is set to that
 * serial executor later, by a task posted through AppState2.post. Both getters use double-checked
 * locking on the class with volatile fields, so each executor is built at most once. release
 * clears the cache executor, if one exists, and empties the CoverPageCaches memory caches.
 */
package app.cache;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.ThreadPoolUtils;

import io.AppState2;
import evmedor.SerialExecutor;
import ad2.TVMediaPlayerUtils;

import java.util.concurrent.Executor;

/**
 * 缓存管理
 */
public class CacheManager {
    /**
     * Stays null until getCacheExecutor first runs, so flushCache does nothing before then.
     */
    private volatile static SerialExecutor cacheBackend = null;
    private volatile static Executor serialExecutor = null;

    public static void release() {
        CacheManager.flushCache();
        CoverPageCaches.getInstance().clearMemoryCaches();
    }

    static void flushCache() {
        SerialExecutor executor = cacheBackend;
        if (executor != null) {
            executor.clear();
        }
    }

    static void execute2(Runnable runnable) {
        getSerialExecutor().execute(runnable);
    }

    static Executor getIoExecutor() {
        return ThreadPoolUtils.getIOExecutor();
    }

    /**
     * The unlocked read is the fast path. The second read inside the lock stops two racing threads
     * from each building an executor. The delegate is wired by a posted task, so the returned
     * executor may not have its delegate yet.
     */
    static Executor getCacheExecutor() {
        SerialExecutor original = cacheBackend;
        if (original != null) {
            return original;
        }
        synchronized (CacheManager.class) {
            original = cacheBackend;
            if (original != null) {
                return original;
            }
            SerialExecutor executor = new SerialExecutor();
            cacheBackend = executor;
            AppState2.post(() -> initCache(executor));
            return executor;
        }
    }

    /**
     * Same double-checked pattern as getCacheExecutor. The executor built here wraps the pool from
     * getIoExecutor.
     */
    static Executor getSerialExecutor() {
        if (serialExecutor != null) {
            return serialExecutor;
        }
        synchronized (CacheManager.class) {
            if (serialExecutor != null) {
                return serialExecutor;
            }
            return serialExecutor = new TVMediaPlayerUtils.SerialExecutor(getIoExecutor());
        }
    }

    /**
     * Points the cache executor at the shared serial executor, so both end up on the same IO pool.
     */
    private static void initCache(SerialExecutor executeThread) {
        executeThread.setDelegate(getSerialExecutor());
    }

    static void reportLoadError(int errorCode) {
        NullableProperties properties = new NullableProperties();
        properties.put("error_code", errorCode);
        StatHelper.dtReportTechEvent("load_cache_error", properties);
    }
}
