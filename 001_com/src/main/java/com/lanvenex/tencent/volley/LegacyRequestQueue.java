package com.lanvenex.tencent.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Keeps four queues: the cache queue, a shared network queue served by a pool of threads, and a
 * high and a low queue each served by one thread of its own.
 */
public class LegacyRequestQueue extends RequestQueue {

    private final PriorityBlockingQueue<Request> mCacheQueue = new PriorityBlockingQueue<>();
    private final PriorityBlockingQueue<Request> mNetworkQueue = new PriorityBlockingQueue<>();
    private final PriorityBlockingQueue<Request> mHighNetworkQueue = new PriorityBlockingQueue<>();
    private final PriorityBlockingQueue<Request> mLowNetworkQueue = new PriorityBlockingQueue<>();


    private CacheDispatcher mCacheDispatcher;

    private final NetworkDispatcher[] mDispatchers;
    private NetworkDispatcher mHighDispatcher;
    private NetworkDispatcher mLowDispatcher;

    /**
     * @param cache          A Cache to use for persisting responses to disk
     * @param network        A Network interface for performing HTTP requests
     * @param threadPoolSize Number of network dispatcher threads to create
     * @param delivery       A ResponseDelivery interface for posting responses and errors
     */
    public LegacyRequestQueue(Cache cache, Network network, int threadPoolSize,
                              ResponseDelivery delivery) {
        super(cache, network, delivery);
        // The array length is the size of the shared pool. Zero starts no shared thread, so
        // nothing taken off mNetworkQueue is ever fetched. A negative size throws here.
        mDispatchers = new NetworkDispatcher[threadPoolSize];
    }

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     *
     * @param cache          A Cache to use for persisting responses to disk
     * @param network        A Network interface for performing HTTP requests
     * @param threadPoolSize Number of network dispatcher threads to create
     */
    public LegacyRequestQueue(Cache cache, Network network, int threadPoolSize) {
        this(cache, network, threadPoolSize,
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     *
     * @param cache   A Cache to use for persisting responses to disk
     * @param network A Network interface for performing HTTP requests
     */
    public LegacyRequestQueue(Cache cache, Network network) {
        // Four shared threads; with the cache, high and low dispatchers, start() runs seven
        // threads.
        this(cache, network, 4);
    }

    /**
     * Runs the request on the caller's thread, outside the dispatchers, and returns its response.
     */
    @Override
    public Response<?> executeSync(Request<?> request) {
        prepareRequest(request);
        SyncRequestDelivery delivery = new SyncRequestDelivery();
        new NetworkJob(request, mCache, mNetwork, delivery).run();
        return delivery.getResponse();
    }

    /**
     * Starts the dispatchers in this queue.
     */
    @Override
    public void start() {
        // Quitting first means a second start() does not leave old threads reading the same
        // queues. The queues themselves are kept, so pending requests survive a restart.
        stop();  // Make sure any currently running dispatchers are stopped.

        // Create the cache dispatcher and start it.
        mCacheDispatcher = new CacheDispatcher(mCacheQueue, mNetworkQueue, mCache, mDelivery);
        mCacheDispatcher.setName("CacheDispatcher");
        mCacheDispatcher.start();


        // Create network dispatchers (and corresponding threads) and start them.
        for (int i = 0; i < mDispatchers.length; i++) {
            final NetworkDispatcher networkDispatcher =
                    new NetworkDispatcher(mNetworkQueue, mNetwork, mCache, mDelivery);
            networkDispatcher.setName("NetworkDispatcher-" + i);
            mDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }

        // Create high and background dispatchers (and corresponding threads) and start them.
        mHighDispatcher = new NetworkDispatcher(mHighNetworkQueue, mNetwork, mCache, mDelivery);
        mHighDispatcher.setName("NetworkDispatcher-high");
        mHighDispatcher.start();
        mLowDispatcher = new NetworkDispatcher(mLowNetworkQueue, mNetwork, mCache, mDelivery);
        mLowDispatcher.setName("NetworkDispatcher-low");
        mLowDispatcher.start();
    }

    /**
     * Stops the cache and network dispatchers.
     */
    @Override
    public void stop() {
        // Every field is null-checked so stop() also works before the first start(). Quitting does
        // not drain any queue.
        if (mCacheDispatcher != null) {
            mCacheDispatcher.quit();
        }
        for (int i = 0; i < mDispatchers.length; i++) {
            if (mDispatchers[i] != null) {
                mDispatchers[i].quit();
            }
        }
        if (mHighDispatcher != null) {
            mHighDispatcher.quit();
        }
        if (mLowDispatcher != null) {
            mLowDispatcher.quit();
        }
    }

    /**
     * 设置工作线程的优先级。
     *
     * @param androidThreadPriority Android 线程优先级
     */
    @Override
    public void setThreadPriority(int androidThreadPriority) {
        // Only threads that already exist are changed. start() makes new threads, so a priority
        // set before it is lost. If the conversion or a setPriority call throws, the threads not
        // yet reached keep their old priority.
        VolleyLog.i("set thread android priority form %d to %d!", getThreadPriority(), androidThreadPriority);
        try {
            int javaPriority = convertAndroidPriorityToJava(androidThreadPriority);
            if (mCacheDispatcher != null) {
                VolleyLog.i("set java priority form %d to %d!", mCacheDispatcher.getPriority(), javaPriority);
                mCacheDispatcher.setPriority(javaPriority);
            }
            if (mDispatchers != null) {
                for (int i = 0; i < mDispatchers.length; i++) {
                    if (mDispatchers[i] != null) {
                        mDispatchers[i].setPriority(javaPriority);
                    }
                }
            }
            if (mHighDispatcher != null) {
                mHighDispatcher.setPriority(javaPriority);
            }
            if (mLowDispatcher != null) {
                mLowDispatcher.setPriority(javaPriority);
            }
        } catch (IllegalArgumentException e) {
            VolleyLog.e("set thread priority failed! error: %s", e.getMessage());
        } catch (SecurityException e) {
            VolleyLog.e("set thread priority failed! error: %s", e.getMessage());
        }
    }

    @Override
    public int getThreadPriority() {
        try {
            if (mCacheDispatcher != null) {
                // The cache dispatcher's priority stands for all threads; before start() this
                // returns 0.
                return convertJavaPriorityToAndroid(mCacheDispatcher.getPriority());
            }
        } catch (IllegalArgumentException e) {
            VolleyLog.e("get thread priority failed! error: %s", e.getMessage());
        }
        return 0;
    }

    /**
     * Adds a Request to the dispatch queue.
     *
     * @param request The request to service
     * @return The passed-in request
     */
    @Override
    public Request add(Request request) {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        prepareRequest(request);
        // Report requests go to the low dispatcher, single-thread requests to the high one.
        if (request.isReportThreadMode()) {
            // Report and single-thread requests skip both the cache and the in-flight dedup, even
            // when shouldCache() is true. Report mode is checked first, so it wins when both flags
            // are set.
            mLowNetworkQueue.add(request);
            return request;
        } else if (request.isSingleThreadMode()) {
            mHighNetworkQueue.add(request);
            return request;
        }

        // If the request is uncacheable, skip the cache queue and go straight to the network.
        if (!request.shouldCache()) {
            mNetworkQueue.add(request);
            return request;
        }

        // Insert request into stage if there's already a request with the same cache key in flight.
        synchronized (mWaitingRequests) {
            final String penddingKey = request.getPenddingKey();
            // A key mapped to null means one request is in flight with nothing staged, so the list
            // is created on the first duplicate.
            if (mWaitingRequests.containsKey(penddingKey)) {
                // There is already a request in flight. Queue up.
                Queue<Request<?>> stagedRequests = mWaitingRequests.get(penddingKey);
                if (stagedRequests == null) {
                    stagedRequests = new LinkedList<Request<?>>();
                }
                stagedRequests.add(request);
                mWaitingRequests.put(penddingKey, stagedRequests);
                if (VolleyLog.DEBUG) {
                    VolleyLog.v("Request for cacheKey=%s is in flight, putting on hold.", penddingKey);
                }
            } else {
                // Insert 'null' queue for this cacheKey, indicating there is now a request in
                // flight.
                mWaitingRequests.put(penddingKey, null);
                // Only the first request for a key reaches the cache queue. Later ones wait until
                // finish() releases them.
                mCacheQueue.add(request);
            }
            return request;
        }
    }

    @Override
    void finish(Request request) {
        // Remove from the set of requests currently being processed.
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }

        // Removing the key ends the in-flight state; any staged requests go through the cache
        // again and should now find the entry the first one wrote.
        if (request.shouldCache()) {
            synchronized (mWaitingRequests) {
                String penddingKey = request.getPenddingKey();
                Queue<Request<?>> waitingRequests = mWaitingRequests.remove(penddingKey);
                if (waitingRequests != null) {
                    if (VolleyLog.DEBUG) {
                        VolleyLog.v("Releasing %d waiting requests for cacheKey=%s.",
                                waitingRequests.size(), penddingKey);
                    }
                    // Process all queued up requests. They won't be considered as in flight, but
                    // that's not a problem as the cache has been primed by 'request'.
                    mCacheQueue.addAll(waitingRequests);
                }
            }
        }
    }
}
