/*
 * Dispatches requests onto thread pools and caps how many ordinary requests run at once.
 * Report-mode requests go to a one-thread low-priority pool and single-thread-mode requests to a
 * one-thread high-priority pool, skipping both the cap and the cache-waiting step. Other requests
 * first try to claim their pending key. If another request already holds that key, they wait in
 * mWaitingRequests until finish releases them onto a one-thread cache pool. Otherwise they enter
 * mRunningRequests or mQueuedRequests. Each job finishing on the main pool calls onJobDone from
 * afterExecute, which frees its slot and promotes queued requests.
 */
package com.lanvenex.tencent.volley;

import android.os.Handler;
import android.os.Looper;

import app.ratelimit.RateLimitManager;

import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * RequestQueue that runs request jobs on thread pools.
 * Report-mode and single-thread-mode requests get their own executors; other requests are
 * limited to mMaxRunningRequestCount running at once, the rest wait in mQueuedRequests.
 * Requests sharing a pending key wait until the first one finishes and are then run from cache.
 */
public class ThreadPoolRequestQueue extends RequestQueue {
    /**
     * Requests turned away by the running cap wait here in their natural (compareTo) order; it is
     * only touched inside methods synchronized on this queue.
     */
    private final PriorityQueue<Request<?>> mQueuedRequests = new PriorityQueue<>();
    /**
     * Requests handed to the main pool whose job has not yet reached afterExecute; its size is
     * what gets compared with mMaxRunningRequestCount.
     */
    private final Set<Request<?>> mRunningRequests = new HashSet<>();

    /**
     * Mode 2 builds an unbounded main pool, and any other value builds a fixed-size one; values
     * other than 1 also log a warning.
     */
    private int mThreadPoolMode;
    /**
     * Never changes after construction; it is the core size of the mode-2 pool and the upper clamp
     * for that pool's core size when resizing.
     */
    private final int mCoreThreadSize;
    private int mThreadPoolSize;
    /**
     * Cap on mRunningRequests; report, single-thread, synchronous and released cache-waiting jobs
     * are not counted against it.
     */
    private int mMaxRunningRequestCount;

    /**
     * The executor fields are volatile because setMaxParallelJobSize and stop read and clear them
     * without holding the lock.
     */
    private volatile ThreadPoolExecutor mExecutor; // main pool running the request jobs.
    private volatile ThreadPoolExecutor mHighPriorityExecutor; // Execute the single thread mode job.
    private volatile ThreadPoolExecutor mLowPriorityExecutor; // Execute the report thread mode job.
    private ThreadPoolExecutor mCacheRequestExecutor; // single thread, runs the released cache waiting requests.

    public ThreadPoolRequestQueue(Cache cache, Network network, int coreThreadSize, int type) {
        // Responses are delivered through a Handler bound to the main looper.
        this(cache, network, coreThreadSize, type, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    public ThreadPoolRequestQueue(Cache cache, Network network, int coreThreadSize, int type, ResponseDelivery delivery) {
        super(cache, network, delivery);
        mCoreThreadSize = coreThreadSize;
        mThreadPoolSize = coreThreadSize;
        // Running cap, pool size and core size all start equal.
        mMaxRunningRequestCount = coreThreadSize;
        mThreadPoolMode = type;
        CgiAccessQualityData.setRequestQueueMode(mThreadPoolMode);
        CgiAccessQualityData.setRequestQueueThreadCount(mThreadPoolSize);
    }

    /**
     * Cached requests read the cache first, all others go straight to the rate limited network job.
     */
    private AbsRequestJob createRequestJob(Request<?> request, ResponseDelivery delivery){
        // All three conditions must hold; for example, a single-thread-mode request with caching
        // enabled still gets a RateLimitNetworkJob.
        return !request.isSingleThreadMode() && request.shouldCache() && request.checkFromCache()
                ? new CacheAndNetworkJob(request, mCache, mNetwork, delivery)
                : new RateLimitNetworkJob(request, mCache, mNetwork, delivery);
    }

    /**
     * The pool is created lazily under this object's lock, so concurrent first calls share one
     * pool.
     */
    private synchronized ThreadPoolExecutor getCacheRequestExecutor() {
        if (mCacheRequestExecutor == null) {
            mCacheRequestExecutor = createCacheExecutor();
        }
        return mCacheRequestExecutor;
    }

    private synchronized ThreadPoolExecutor getHighPriorityExecutor() {
        if (mHighPriorityExecutor == null) {
            mHighPriorityExecutor = createHighPriorityExecutor();
            // Core-thread timeout lets the lone thread exit after 30 s idle, so an unused pool
            // holds no thread.
            mHighPriorityExecutor.allowCoreThreadTimeOut(true);
        }
        return mHighPriorityExecutor;
    }

    private synchronized ThreadPoolExecutor getLowPriorityExecutor() {
        if (mLowPriorityExecutor == null) {
            mLowPriorityExecutor = createLowPriorityExecutor();
            // Same idle exit as the high-priority pool, here after 310 s.
            mLowPriorityExecutor.allowCoreThreadTimeOut(true);
        }
        return mLowPriorityExecutor;
    }

    private synchronized ThreadPoolExecutor getMainExecutor() {
        if (mExecutor == null) {
            mExecutor = createMainExecutor();
        }
        return mExecutor;
    }

    public static boolean isLimited(Request<?> request){
        // Rate limiting must be enabled globally before the per-request check is consulted.
        return RateLimitManager.isRateLimitEnabled()
                && RateLimitManager.getInstance().isRateLimited(request);
    }

    /**
     * Synchronized on the same monitor as tryAddToRunning and promotePendingRequests, so the
     * running set and its size check never race.
     */
    private synchronized void removeFromRunning(Request<?> request) {
        mRunningRequests.remove(request);
    }

    /**
     * 把 Cache waiting 添加进入队列
     */
    private boolean tryAddToCacheWaiting(Request<?> request) {
        // Requests that do not read from cache never wait on a pending key.
        if (!request.checkFromCache()) {
            return false;
        }
        synchronized (mWaitingRequests) {
            String penddingKey = request.getPenddingKey();
            // A present key marks a request in flight, even when its value is still null. Example:
            // the first request for key K stores (K, null) and proceeds. A second request for K
            // finds the key, gets a new list [second] and is held until the first one finishes.
            if (mWaitingRequests.containsKey(penddingKey)) {
                Queue<Request<?>> stagedRequests = mWaitingRequests.get(penddingKey);
                if (stagedRequests == null) {
                    stagedRequests = new LinkedList<>();
                }
                stagedRequests.add(request);
                mWaitingRequests.put(penddingKey, stagedRequests);
                request.addMarker("add-to-cache-waiting-queue");
                if (TvNetworkLog.detailLog()) {
                    TvNetworkLog.v("NetWork", "Request for cacheKey=" + penddingKey + " is in flight, putting on hold.");
                }
                return true;
            } else {
                // Insert 'null' queue for this cacheKey, indicating there is now a request in flight
                mWaitingRequests.put(penddingKey, null);
                return false;
            }
        }
    }

    /**
     * 添加到正在进行的 request
     */
    private synchronized boolean tryAddToRunning(Request<?> request) {
        if (TvNetworkLog.detailLog()) {
            TvNetworkLog.i("NetWork",
                    "[ThreadPoolRequestQueue][tryAddToRunning]Current requests: " + mRunningRequests.size() + "/" + mMaxRunningRequestCount);
        }

        // Example: with a cap of 4 and 4 requests running, a fifth request is offered to
        // mQueuedRequests and false is returned.
        if (mRunningRequests.size() < mMaxRunningRequestCount) {
            mRunningRequests.add(request);
            return true;
        }

        mQueuedRequests.offer(request);
        return false;
    }


    @Override
    public Request<?> add(Request<?> request) {
        prepareRequest(request);
        TvNetworkLog.i("NetWork", "[ThreadPoolRequestQueue][Add]" + request);

        // 负责把请求 request 移动到指定队列，执行不同的优先级任务
        if (request.isReportThreadMode()) {
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[ThreadPoolRequestQueue][SUBMIT] singleThreadMode: " + request.toShortString());
            }
            getLowPriorityExecutor().execute(new RateLimitNetworkJob(request, mCache, mNetwork, mDelivery));
        } else if (request.isSingleThreadMode()) {
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[ThreadPoolRequestQueue][SUBMIT] singleThreadMode: " + request.toShortString());
            }
            getHighPriorityExecutor().execute(new RateLimitNetworkJob(request, mCache, mNetwork, mDelivery));
        } else if (tryAddToCacheWaiting(request)) { /*先判断是不是正在读cache，是的话，就先加入队列晚一点*/
            TvNetworkLog.i("NetWork", "[ThreadPoolRequestQueue] Added to cache waiting queue. " + request.toShortString());
        } else if (!tryAddToRunning(request)) {/*判断发到请求队列，是否达到max存活值上限*/
            TvNetworkLog.i("NetWork", "[ThreadPoolRequestQueue] Max request count reached, Added to waiting queue. " + request.toShortString());
        } else {/*提交请求到线程池*/
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[ThreadPoolRequestQueue][SUBMIT]"  + request.toShortString());
            }
            return submitRequest(request);
        }
        return request;
    }


    /**
     * One thread with an unbounded queue, so released waiting requests run one after another in
     * release order.
     */
    protected ThreadPoolExecutor createCacheExecutor() {
        return new ThreadPoolExecutor(1, 1, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue(),
                new NetworkThreadFactory("cache"));
    }

    protected ThreadPoolExecutor createHighPriorityExecutor() {
        // One thread with an unbounded queue, so single-thread-mode jobs run serially in
        // submission order.
        return new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue(), new NetworkThreadFactory("h-ntwk"));
    }

    protected ThreadPoolExecutor createLowPriorityExecutor() {
        // One thread with an unbounded queue and a 310 s keep-alive, so report jobs run serially.
        return new ThreadPoolExecutor(1, 1, 310, TimeUnit.SECONDS,
                new LinkedBlockingQueue(), new NetworkThreadFactory("low-ntwk"));
    }

    protected ThreadPoolExecutor createMainExecutor() {
        if (mThreadPoolMode == 2) {
            // A SynchronousQueue holds no tasks, so each submit reuses an idle thread or starts a
            // new one; concurrency is then bounded by mMaxRunningRequestCount.
            return new NetworkThreadPoolExecutor(mCoreThreadSize, Integer.MAX_VALUE, new SynchronousQueue<Runnable>());
        }
        if(mThreadPoolMode != 1){
            TvNetworkLog.w("NetWork", "RequestQueue type is TYPE_LEGACY. but we create ThreadPoolRequestQueue instead.");
        }
        // A fixed pool whose unbounded queue absorbs any submissions beyond its threads.
        return new NetworkThreadPoolExecutor(mThreadPoolSize, mThreadPoolSize, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public Response<?> executeSync(Request<?> request) {
        // Runs the job on the calling thread and blocks until it returns, bypassing the pools, the
        // running cap and cache waiting; SyncRequestDelivery captures the response.
        prepareRequest(request);
        TvNetworkLog.i("NetWork", "[ThreadPoolRequestQueue][Add][Sync]" + request);
        SyncRequestDelivery delivery = new SyncRequestDelivery();
        AbsRequestJob job = createRequestJob(request, delivery);
        job.run();
        return delivery.getResponse();
    }

    @Override
    public int getThreadPriority() {
        // Matches the priority 5 that NetworkThreadFactory forces on every thread;
        // setThreadPriority only logs.
        return 5;
    }

    @Override
    void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }

        // Release the requests that waited on the same pending key, they run from cache.
        if (request.shouldCache() || request.checkFromCache()) {
            synchronized (mWaitingRequests) {
                String penddingKey = request.getPenddingKey();
                // Removing the key means the next add for this key is treated as the first in
                // flight again.
                Queue<Request<?>> waitingRequests = mWaitingRequests.remove(penddingKey);
                if (waitingRequests != null) {
                    if (TvNetworkLog.detailLog()) {
                        TvNetworkLog.v("NetWork", "Releasing " + waitingRequests.size() + " waiting requests for cacheKey=" + penddingKey);
                    }
                    ThreadPoolExecutor executor =  getCacheRequestExecutor();
                    for (Request waitingRequest : waitingRequests) {
                        // Mode 1 is passed instead of the default 0 used by createRequestJob.
                        // These jobs run on the cache pool, so they never enter mRunningRequests
                        // or trigger onJobDone.
                        executor.execute(new ThreadPoolRequestQueue.CacheAndNetworkJob(waitingRequest, mCache, mNetwork, mDelivery,1));
                    }
                }
            }
        }
    }

    /**
     * Called on a main-pool worker after each job, freeing the slot before refilling free slots.
     */
    void onJobDone(Request<?> request) {
        removeFromRunning(request);
        promotePendingRequests();
    }

    /**
     * 尝试提交等待请求
     */
    synchronized void promotePendingRequests() {
        if (mRunningRequests.size() >= mMaxRunningRequestCount) {
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[ThreadPoolRequestQueue][promoteRequests] Current requests reach max.");
            }
            return;
        }

        if (mQueuedRequests.isEmpty()) {
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[ThreadPoolRequestQueue][promoteRequests] No requests in queue.");
            }
            return;
        }

        // Fills every free slot. Example: with a cap of 4, 2 running and 5 queued, it submits 2
        // and leaves 3 queued.
        while (mRunningRequests.size() < mMaxRunningRequestCount) {
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[ThreadPoolRequestQueue][Promote]Running requests: " + mRunningRequests.size() + "/"
                        + mMaxRunningRequestCount);
            }
            Request nextRequest = mQueuedRequests.poll();
            if (nextRequest == null) {
                break;
            }
            // The request is added before submitting, so a concurrent size check already counts
            // it.
            mRunningRequests.add(nextRequest);
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[ThreadPoolRequestQueue][SUBMIT]"  + nextRequest.toShortString());
            }
            submitRequest(nextRequest);
        }
    }

    @Override
    public void setMaxParallelJobSize(int size) {
        TvNetworkLog.i("NetWork", "Set parallel job from " + mMaxRunningRequestCount + " to " + size);
        // Raising the cap lets the promotePendingRequests call below start queued requests at
        // once. Lowering it leaves running jobs alone, and new ones wait until the count falls
        // below the cap.
        mMaxRunningRequestCount = size;
        mThreadPoolSize = size;
        CgiAccessQualityData.setRequestQueueMode(mThreadPoolMode);
        CgiAccessQualityData.setRequestQueueThreadCount(size);
        if (mExecutor != null) {
            // A maximum below Integer.MAX_VALUE identifies the fixed pool.
            if (mExecutor.getMaximumPoolSize() < Integer.MAX_VALUE) {
                // The core size is kept at or below the maximum at every step, because
                // ThreadPoolExecutor rejects the two crossing. Example: growing from 4 to 8 sets
                // core to 4, max to 8, then core to 8. Shrinking from 4 to 2 sets core to 2, max
                // to 2, then core to 2.
                mExecutor.setCorePoolSize(Math.min(size, mExecutor.getMaximumPoolSize()));
                mExecutor.setMaximumPoolSize(size);
                mExecutor.setCorePoolSize(size);
            } else {
                // The mode-2 pool keeps its unbounded maximum, and its core size never exceeds
                // mCoreThreadSize; extra threads are created on demand.
                mExecutor.setCorePoolSize(Math.min(size, mCoreThreadSize));
            }
        }
        promotePendingRequests();
    }

    @Override
    public void setThreadPriority(int threadPriority) {
        TvNetworkLog.i("NetWork", "set thread android priority from " + getThreadPriority() + " to " + threadPriority);
    }

    @Override
    public synchronized void setThreadPoolMode(int threadPoolMode) {
        if (mThreadPoolMode == threadPoolMode) return;

        // Records the new mode.
        CgiAccessQualityData.setRequestQueueMode(threadPoolMode);
        TvNetworkLog.i("NetWork", "[ThreadPoolRequestQueue][promoteRequests] setThreadPoolMode to " + threadPoolMode);
        if (mExecutor != null) {
            // shutdown, not shutdownNow, lets jobs already submitted finish, and their
            // afterExecute still calls onJobDone, so their slots are released.
            mExecutor.shutdown();
            mExecutor = null;
        }
        mThreadPoolMode = threadPoolMode;
        // The replacement pool is built immediately with the new mode.
        getMainExecutor();
    }

    /**
     * 先停掉之前的线程池，再重新创建主线程池
     */
    @Override
    public void start() {
        // Stopping first means no earlier pool keeps running alongside the new main pool.
        stop(); // Make sure any currently running executors are stopped.
        mExecutor = getMainExecutor();
    }

    @Override
    public void stop() {
        if (mExecutor != null) {
            // shutdownNow interrupts running jobs and discards queued ones. Each field is nulled
            // so its getter builds a fresh pool on next use.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        if (mCacheRequestExecutor != null) {
            mCacheRequestExecutor.shutdownNow();
            mCacheRequestExecutor = null;
        }
        if (mHighPriorityExecutor != null) {
            mHighPriorityExecutor.shutdownNow();
            mHighPriorityExecutor = null;
        }
        if (mLowPriorityExecutor != null) {
            mLowPriorityExecutor.shutdownNow();
            mLowPriorityExecutor = null;
        }
    }

    protected Request<?> submitRequest(Request<?> request) {
        // Each submission gets a new job chosen by createRequestJob.
        getMainExecutor().execute(createRequestJob(request, mDelivery));
        return request;
    }

    private class NetworkThreadPoolExecutor extends ThreadPoolExecutor {
        public NetworkThreadPoolExecutor(int corePoolSize, int maximumPoolSize, BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, 310, TimeUnit.SECONDS, workQueue, new NetworkThreadFactory("network"));
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            // Only request jobs carry a request whose slot must be released.
            if (!(r instanceof AbsRequestJob)) {
                return;
            }

            // t is the exception thrown by the job; it is logged, and the slot is still released
            // below.
            if (t != null) {
                TvNetworkLog.e("NetWork", "[ThreadPoolRequestQueue][Exception]", t);
            }
            onJobDone(((AbsRequestJob) r).mRequest);
        }
    }

    private static class NetworkThreadFactory implements ThreadFactory {

        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NetworkThreadFactory(String poolName) {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the
            // creating thread's group.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = poolName + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            String name = namePrefix + threadNumber.getAndIncrement();
            // Names run "network-thread-1", "network-thread-2" and so on; a stack size of 0 means
            // the platform default.
            Thread t = new Thread(group, r, name, 0);
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[ThreadPoolRequestQueue] created thread " + name);
            }
            // Daemon status and priority would otherwise be inherited from the creating thread, so
            // both are forced here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != 5) {
                t.setPriority(5);
            }
            return t;
        }

    }

    /**
     * 先读缓存，需要刷新时再走网络，被限流则推送限流 error
     */
    static class CacheAndNetworkJob extends CombinedJob {

        /**
         * The mode passed to the cache job.
         */
        private final int mMode;

        CacheAndNetworkJob(Request<?> request, Cache cache, Network network, ResponseDelivery delivery) {
            // Fresh submissions use mode 0; released cache waiters use mode 1.
            this(request, cache, network, delivery, 0);
        }

        CacheAndNetworkJob(Request<?> request, Cache cache, Network network, ResponseDelivery delivery, int mode) {
            super(request, cache, network, delivery);
            mMode = mode;
        }

        @Override
        public void run() {
            // The cache job runs synchronously on this thread first, and its isRefreshNeeded
            // result picks one of three outcomes: stop, go to the network, or deliver a rate-limit
            // error.
            CacheJob job = new CacheJob(mRequest, mCache, mDelivery, mMode);
            job.run();

            // Used only in the log lines below.
            boolean noCache = mRequest.getCacheEntry()==null;
            if(!job.isRefreshNeeded()){
                TvNetworkLog.i("NetWork", "[CacheAndNetworkJob]" + " " + mRequest.toSequenceString() +
                        " - no need to refresh, skip network.");
            } else if(!isLimited(mRequest)){
                TvNetworkLog.i("NetWork", "[CacheAndNetworkJob]" + " " + mRequest.toSequenceString() +
                        " - is not limited, noCache: " + noCache + ", go to network.");
                runNetwork();
            }else{// deliver rate limited error
                TvNetworkLog.i("NetWork", "[CacheAndNetworkJob]" + " " + mRequest.toSequenceString() +
                        " - is limited, noCache: " + noCache + ", go to network.");
                deliverRateLimitError();
            }
            // Runs after every branch, including the skipped and rate-limited ones.
            mRequest.timeMeter().markJobEnd();
        }

        private void runNetwork() {
            NetworkJob job = new NetworkJob(mRequest, mCache, mNetwork, mDelivery);
            job.run();
        }


    }

    /**
     * 执行网络请求，请求之前判断，如果被限流，则推送限流 error
     */
    static class RateLimitNetworkJob extends CombinedJob {

        public RateLimitNetworkJob(Request<?> request, Cache cache, Network network, ResponseDelivery delivery) {
            super(request, cache, network, delivery);
        }

        @Override
        public void run() {
            // The limit is checked when a worker starts the job, not when the request was added.
            if (isLimited(mRequest)) {
                TvNetworkLog.i("NetWork", "[RateLimitNetworkJob]" + " " + mRequest.toSequenceString() + " - is limited.");
                deliverRateLimitError();
                return;
            }
            if (TvNetworkLog.detailLog()) {
                TvNetworkLog.i("NetWork", "[RateLimitNetworkJob]" + " " + mRequest.toSequenceString() + " - not limited, goes to network.");
            }
            NetworkJob job = new NetworkJob(mRequest, mCache, mNetwork, mDelivery);
            job.run();
            mRequest.timeMeter().markJobEnd();
        }
    }

    // Job that goes to network or delivers a rate limit error.
    private abstract static class CombinedJob extends AbsRequestJob {

        protected final Network mNetwork;

        CombinedJob(Request<?> request, Cache cache, Network network, ResponseDelivery delivery) {
            super(request, cache, delivery);
            mNetwork = network;
        }

        protected void deliverRateLimitError() {
            // The error goes through the request's parseNetworkError before being posted, and the
            // request is marked for CGI reporting and as rate-limited in its time meter.
            VolleyError error = mRequest.parseNetworkError(new RateLimitError());
            mRequest.enableCgiReport();
            mRequest.timeMeter().markRateLimited();
            mDelivery.postError(mRequest, error);
        }
    }
}
