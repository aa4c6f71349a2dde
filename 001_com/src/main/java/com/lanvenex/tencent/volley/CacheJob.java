/*
 * Runs the cache stage of a request. It initializes the shared cache once per process and, if the
 * request allows cache reads, looks up an entry. A miss or an expired entry ends the job without
 * delivery; otherwise it parses the cached data and posts it. After run() returns,
 * isRefreshNeeded() tells the caller whether a network pass should follow. That flag starts true
 * and is cleared only on a hit that needs no refresh, or on any hit when mMode is 1.
 */
package com.lanvenex.tencent.volley;

import android.os.Process;

import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.internals.utils.Utils;

public class CacheJob extends AbsRequestJob {
    /**
     * Shared by all jobs; volatile so the unlocked first check in initCache sees a write made
     * under the class lock.
     */
    private static volatile boolean sCacheInitialized;
    /**
     * Starts true, so a canceled request or a skipped lookup still reports that a network pass is
     * needed.
     */
    private boolean mRefreshNeeded = true;
    private int mMode;

    public CacheJob(Request<?> reqeust, Cache cache, ResponseDelivery delivery, int mode) {
        super(reqeust, cache, delivery);
        this.mMode = mode;
    }

    /**
     * Returns true when the entry can't serve the request: null on a miss, or expired. An expired
     * entry is still attached to the request and flagged as not valid, and run() then returns
     * without delivering.
     */
    private boolean checkCacheIllegal(Request<?> request, Cache.Entry entry) {
        // If it's not cached, send it to the network.
        if (entry == null) {
            request.addMarker("cache-miss");
            return true;
        }

        // If it's completely expired, don't even try to use it.
        if (entry.isExpired()) {
            request.addMarker("cache-hit-expired");
            request.setCacheEntry(entry);
            request.setHasValidCache(false);
            return true;
        }

        return false;
    }

    private void initCache(Request<?> request) {
        // Double-checked locking: the outer test skips the lock once initialized, and the inner
        // one limits mCache.initialize() to one call even when several jobs race. Timing marks are
        // recorded only when the outer check fails.
        if (!sCacheInitialized) {
            request.timeMeter().markCacheInit();
            synchronized (CacheJob.class) {
                if (!sCacheInitialized) {
                    mCache.initialize();
                    sCacheInitialized = true;
                }
            }
            request.timeMeter().markCacheInitEnd();
        }
    }

    private void postResponse(Request<?> request, int mode, final Cache.Entry entry,
            Response<?> response) {
        // A hit that needs refreshing is posted as an intermediate response, so delivery won't
        // finish the request, and the entry stays attached to the request.
        if (entry.refreshNeeded()) {
            request.addMarker("cache-hit-refresh-needed");
            request.setHasValidCache(true);
            request.setCacheEntry(entry);
            response.intermediate = true;
            mRefreshNeeded = true;
        } else {
            mRefreshNeeded = false;
        }

        // Otherwise a fresh hit is final and the delivery runnable finishes the request itself,
        // while an intermediate one is left open.
        if (mMode == 1 && response.intermediate) {
            // Mode 1 runs no network pass after this, so the request is finished once the cached
            // response is delivered.
            mDelivery.postResponse(request, response, () -> request.finish("done"));
        } else {
            mDelivery.postResponse(request, response);
        }
    }

    /**
     * Meaningful only once run() has returned, since run() is what sets it.
     */
    public boolean isRefreshNeeded() {
        return mRefreshNeeded;
    }

    @Override
    public void run() {
        long start = System.nanoTime();
        Request<?> request = mRequest;
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        request.timeMeter().markCacheJobStart(true);

        initCache(request);
        request.addMarker("cache-queue-take");

        // If the request has been canceled, don't bother dispatching it.
        if (request.isCanceled()) {
            request.finish("cache-discard-canceled");
            return;
        }
        mCache.setCacheType(request.getCacheType());

        // Mode 1 treats the cached delivery as the end of the request, so a hit clears
        // mRefreshNeeded below even when the entry asked for a refresh.
        boolean fushQueue = mMode == 1;

        // Attempt to retrieve this item from cache.
        int mode = request.getRequestMode();
        // When the request opts out of cache reads, checkPutRequest only decides whether the
        // network-queue marker and timing are added; mRefreshNeeded ends true either way.
        boolean shouldGetFromCache = request.checkFromCache();
        if (shouldGetFromCache) {
            Cache.Entry entry = mCache.get(request);
            // On a miss or expiry the job returns here with mRefreshNeeded true and without the
            // cost log below.
            if (checkCacheIllegal(request, entry)) {
                mRefreshNeeded = true;
                request.timeMeter().markCacheJobEnd();
                return;
            }

            request.setHasValidCache(true);
            request.addMarker("cache-hit");

            // We have a cache hit; parse its data for delivery back to the request.
            Response<?> response = request.parseNetworkResponse(
                    new NetworkResponse(entry.data, entry.responseHeaders));
            request.addMarker("cache-hit-parsed");

            postResponse(request, mode, entry, response);

            if (fushQueue) {
                // 直接刷新的情况，认为无需再从网络同步刷新
                mRefreshNeeded = false;
            }

            request.timeMeter().markCacheJobEnd();
        } else {
            if (request.checkPutRequest()) {
                request.addMarker("add-to-network-queue");
                mRefreshNeeded = true;
                request.timeMeter().markCacheJobEnd();
            }
        }

        // Elapsed nanoseconds times 1e-6 gives milliseconds; for example, 2,500,000 ns logs as 2.5
        // ms.
        String spend = Utils.toString((System.nanoTime() - start) * 1e-6f);
        TvNetworkLog.i("NetWork", "CacheJob Done for " + request.toShortString() + ", cost=" + spend + "ms");
    }
}
