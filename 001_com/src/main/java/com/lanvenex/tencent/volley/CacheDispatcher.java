package com.lanvenex.tencent.volley;

import java.util.concurrent.BlockingQueue;

/**
 * Provides a thread for performing cache triage on a queue of requests.
 * <p>
 * Requests added to the specified cache queue are resolved from cache. Any deliverable response is posted back to the
 * caller via a {@link ResponseDelivery}. Cache misses and responses that require refresh are enqueued on the specified
 * network queue for processing by a {@link NetworkDispatcher}.
 */
public class CacheDispatcher extends Thread {

    private static final boolean DEBUG = VolleyLog.DEBUG;

    /**
     * The queue of request entering from the dispatcher.
     */
    private final BlockingQueue<Request> mCacheQueue;

    /**
     * The queue of requests going out to the network.
     */
    public final BlockingQueue<Request> mNetworkQueue;

    /**
     * The cache to read from.
     */
    private final Cache mCache;

    /**
     * For posting responses.
     */
    private final ResponseDelivery mDelivery;

    /**
     * Used for telling us to die.
     */
    private volatile boolean mQuit = false;

    /**
     * Creates a new cache triage dispatcher thread. You must call {@link #start()} in order to begin processing.
     * 
     * @param cacheQueue
     *            Queue of incoming requests for triage
     * @param networkQueue
     *            Queue to post requests that require network to
     * @param cache
     *            Cache interface to use for resolution
     * @param delivery
     *            Delivery interface to use for posting responses
     */
    public CacheDispatcher(BlockingQueue<Request> cacheQueue, BlockingQueue<Request> networkQueue, Cache cache,
                           ResponseDelivery delivery) {
        mCacheQueue = cacheQueue;
        mNetworkQueue = networkQueue;
        mCache = cache;
        mDelivery = delivery;
    }

    /**
     * Forces this dispatcher to quit immediately. If any requests are still in the queue, they are not guaranteed to
     * be processed.
     */
    public void quit() {
        // The flag is set before interrupting so the interrupted take sees it and the thread
        // returns.
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(0);

        // Make a blocking call to initialize the cache.
        mCache.initialize();
        // The cache is initialized once, on this thread, before any request is taken, so lookups
        // never see an uninitialized cache.
        while (true) {
            try {
                // Get a request from the cache triage queue, blocking until
                // one is available.
                final Request request = mCacheQueue.take();
                request.addMarker("cache-queue-take");
                request.timeMeter().markCacheJobStart(true);

                Cache.Entry entry = null;
                // If the request has been canceled, don't bother dispatching
                // it.
                if (request.isCanceled()) {
                    // Canceled requests are finished here and never reach the cache or the network
                    // queue.
                    request.finish("cache-discard-canceled");
                    continue;
                }

                // The cache type is set on the shared cache before every lookup, so the get below
                // reads with this request's type rather than the previous one's.
                mCache.setCacheType(request.getCacheType());

                int requestMode = request.getRequestMode();

                // 有缓存并且不直接请求网络
                if (checkFromCache(requestMode)) {

                    entry = mCache.get(request);
                    // 如果没有拿到缓存或缓存更新或缓存过期
                    if (checkCacheIlegal(request, entry)) {
                        continue;
                    }

                    // We have a cache hit; parse its data for delivery back to
                    // the request.
                    request.addMarker("cache-hit");
                    Response<?> response =
                            request.parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders));
                    request.addMarker("cache-hit-parsed");
                    // Only a hit that is neither missing nor hard-expired reaches this point, so
                    // entry is non-null.
                    postReponse(request, requestMode, entry, response);
                    continue;
                }

                // 直接去网络
                if (checkPutRequest(requestMode)) {
                    try {
                        request.addMarker("add-to-network-queue");
                        mNetworkQueue.put(request);
                    } catch (InterruptedException e) {
                        VolleyLog.e(e, "run mNetworkQueue.put(request) InterruptedException");
                    }
                    continue;
                }

            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                VolleyLog.e(e, "run InterruptedException");
                // Interrupts without a quit request are logged and the loop keeps taking requests.
                if (mQuit) {
                    return;
                }
                continue;
            }
        }
    }

    /**
     * Fresh entries are delivered directly; soft-expired ones go through the delivery callback so
     * any network refresh is queued only after the cached response is posted.
     */
    private void postReponse(Request request, int requestMode,
                             Cache.Entry entry, Response<?> response) {
        // If this is a refresh request then notify with the network
        // queue to have a second, actual request posted to the network
        if (!entry.refreshNeeded()) {
            // Completely unexpired cache hit. Just deliver the response.
            mDelivery.postResponse(request, response);
        } else {
            // Soft-expired cache hit. We can deliver the cached response,
            // but we need to also send the request to the network for
            // refreshing.
            request.addMarker("cache-hit-refresh-needed");
            // The entry is attached so a later network pass can use it for the refreshed response.
            request.setCacheEntry(entry);

            // Mark the response as intermediate.
            response.intermediate = true;
            deliveryPostResponse(request, requestMode,
                    response);
        }
    }

    /**
     * Returns true when the request has already been handed to the network queue, so the caller
     * must skip delivery. An expired entry is still attached for the network pass.
     */
    private boolean checkCacheIlegal(Request request, Cache.Entry entry) throws InterruptedException {
        if (entry == null) {
            request.addMarker("cache-miss");
            // Cache miss; send off to the network dispatcher.
            request.addMarker("add-to-network-queue");
            mNetworkQueue.put(request);
            return true;
        }

        // If it is completely expired, just send it to the network.
        if (entry.isExpired()) {
            request.addMarker("cache-hit-expired");
            request.setCacheEntry(entry);
            request.addMarker("add-to-network-queue");
            mNetworkQueue.put(request);
            return true;
        }
        return false;
    }

    private void deliveryPostResponse(final Request request,
                                      final int mode, Response<?> response) {
        mDelivery.postResponse(request, response,
                new Runnable() {
                    @Override
                    public void run() {
                        // Only mode 1 sends a soft-expired request on to the network after the
                        // cached response is delivered; in mode 2 the intermediate response is all
                        // the caller gets, even though it is marked intermediate.
                        if (mode == 1) {
                            try {
                                request.addMarker("add-to-network-queue");
                                mNetworkQueue.put(request);
                            } catch (InterruptedException e) {
                                VolleyLog.e(e,
                                        "CacheDispatcher InterruptedException");
                            }
                        }
                    }
                });
    }

    /**
     * Modes 1 and 2 consult the cache first; modes 3 and 4 skip it. A request whose mode is none
     * of 1 to 4 is taken off the queue and then neither delivered nor forwarded.
     */
    private boolean checkFromCache(int requestMode) {
        return requestMode == 2 || requestMode == 1;
    }

    private boolean checkPutRequest(int requestMode) {
        return requestMode == 3 || requestMode == 4;
    }
}
