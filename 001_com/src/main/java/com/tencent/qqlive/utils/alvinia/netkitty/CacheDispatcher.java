package com.tencent.qqlive.utils.alvinia.netkitty;

import android.os.SystemClock;

import java.util.concurrent.BlockingQueue;

/**
 * Answers requests from the cache and forwards misses and expired entries to the network queue.
 */
public class CacheDispatcher extends Thread {
    /** The queue of cache detect requests. */
    private final BlockingQueue<DetRequest> cacheQueue;

    /** The queue of an detect requests. */
    private final BlockingQueue<DetRequest> networkQueue;

    /** The cache to read from. */
    private final DetCache cache;

    /** For posting responses. */
    private final NetKittyCallback delivery;

    /**
     * Volatile so the interrupted thread sees the flag set by quit().
     */
    private volatile boolean quit = false;

    public CacheDispatcher(BlockingQueue<DetRequest> requestQueue, BlockingQueue<DetRequest> networkQueue,
                           DetCache cache, NetKittyCallback delivery) {
        super("CacheDetectDispatcher");
        this.cacheQueue = requestQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    public void quit() {
        this.quit = true;
        // The interrupt wakes take(); the quit flag tells the loop this was a request to stop.
        interrupt();
    }

    @Override
    public void run() {
        NetLog.log("run CacheDetectDispatcher");

        try {
            // Failing to lower the priority is logged and the thread keeps running.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }catch (IllegalArgumentException e) {
            NetLog.log("run IllegalArgumentException: " + e.getMessage());
        }catch (SecurityException e) {
            NetLog.log("run SecurityException: " + e.getMessage());
        }

        /** Initialize the cache. */
        cache.initialize();

        /** 循环轮询缓存队列*/
        while (true) {
            DetRequest request = null;
            try {
                /** Get a request from the cache triage queue, blocking until one is available. */
                request = cacheQueue.take();

                /** 如果Request被取消，不做检测网络，立即返回**/
                if (request.isCanceled()) {
                    request.finish("cache-discard-canceled");
                    continue;
                }

                /** Attempt to retrieve this item from cache. */
                DetCache.CacheEntry entry = cache.get(request.getKey());

                /** 如果缓存不命中,结束流程，执行下一步检测*/
                if (entry == null) {
                    networkQueue.add(request);
                    continue;
                }

                /** 缓存过期，移除缓存后重新执行检测*/
                if (entry.isExpired()) {
                    cache.remove(request.getKey());
                    // put blocks while the network queue is full, unlike add on a miss, which
                    // throws.
                    networkQueue.put(request);
                    continue;
                }

                /** 缓存命中，直接返回*/
                entry.status.period = SystemClock.elapsedRealtime() - (entry.expireTime - request.getCacheDuration());
                DetResult detResult = new DetResult(entry.status, true);
                delivery.onSuccess(request, detResult);
            } catch (InterruptedException e) {
                /** We may have been interrupted because it was time to quit. */
                NetLog.log("CacheDetectDispatcher InterruptedException");
                // An interrupt without quit is ignored and the loop continues.
                if (quit) {
                    return;
                }
            }
        }
    }

}
