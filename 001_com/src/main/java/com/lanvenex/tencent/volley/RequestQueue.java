package com.lanvenex.tencent.volley;

import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request dispatch queue.
 *
 * Calling {@link #add(com.lanvenex.tencent.volley.Request)} will enqueue the given Request for
 * dispatch.
 */
public abstract class RequestQueue {

    /** Requests waiting, grouped by key. */
    protected final Map<String, Queue<Request<?>>> mWaitingRequests = new HashMap<>();

    /**
     * The set of all requests currently being processed by this RequestQueue. A Request
     * will be in this set if it is waiting in any queue or currently being processed by
     * any dispatcher.
     */
    protected final Set<Request<?>> mCurrentRequests = new HashSet<>();

    /**
     * The callback interface for requests to have access to the queue in order to finish themselves
     * and remove themselves from the queue.
     */
    abstract void finish(Request<?> request);
    /** Cache interface for retrieving and storing responses. */
    protected final Cache mCache;

    /** The network interface for processing requests. */
    protected final Network mNetwork;

    /** Used for generating monotonically-increasing sequence numbers for requests. */
    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    /**
     * Optional. Each IP lookup below returns "" and each status update is ignored while this is
     * null.
     */
    private RequestDefaultIPListener mDefaultIPListener = null;
    protected EventListener mEventListener =  EventListener.EMPTY;
    /**
     * Gets a sequence number.
     */
    public int getSequenceNumber() {
        // The first number handed out is 1. Numbers rise across all requests of this queue and are
        // thread-safe.
        return mSequenceGenerator.incrementAndGet();
    }

    /**
     * Response delivery mechanism.
     */
    protected final ResponseDelivery mDelivery;

    /**
     * Registers the request in mCurrentRequests before anything else, so cancelAll can reach it
     * from this point on.
     */
    protected void prepareRequest(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        request.initTimestamp();
        request.setRequestQueue(this);
        // Records the call stack at the time the request is added.
        request.setAddRecord(new Exception());

        // Tag the request with its sequence number.
        request.setSequence(getSequenceNumber());
        // The URL is logged only when performance logging is enabled.
        if(TvNetworkLog.performanceLog()){
            TvNetworkLog.i("NetWork", "prepareRequest:seq=" + request.getSequence() + ":" + request.getUrl());
        }
        request.addMarker("add-to-queue");

        // start time tick.
        request.timeMeter().markQueueStart();
        // Timing starts here, after sequencing, so the measured time covers the queue wait.
        request.initSpan();
        // event listener
        mEventListener.start(request);
    }

    protected RequestQueue(Cache cache, Network network, ResponseDelivery delivery) {
        mCache = cache;
        mNetwork = network;
        mDelivery = delivery;
    }

    /**
     * Starts the dispatchers in this queue.
     */
    public abstract void start();

    /**
     * Stops the dispatchers in this queue.
     */
    public abstract void stop();

    /**
     * Adds a Request to the dispatch queue.
     * @param request The request to service
     * @return The passed-in request
     */
    public abstract Request<?> add(Request<?> request);
    public abstract Response<?> executeSync(Request<?> req);
    public abstract void setThreadPriority(int threadPriority);
    public abstract int getThreadPriority();

    /**
     * Maps Java thread priorities (1..10, 5 normal) to Android nice values, clamped to -8..19. For
     * example, 1 becomes 19, 5 becomes 0, 7 becomes -3 (from -3.2, since the cast truncates toward
     * zero), and 10 becomes -8.
     */
    protected static int convertJavaPriorityToAndroid(int p)
    {
        int priority;
        if (p < 5)
        {
            priority = (int) ((p - 5) * (-4.75)) + 0;
        }
        else
        {
            priority = (int) ((p - 5) * (-1.6)) + 0;
        }
        if (priority > 19)
        {
            priority = 19;
        }
        else if (priority < -8)
        {
            priority = -8;
        }
        return priority;
    }

    /**
     * This is the rough inverse of convertJavaPriorityToAndroid, clamped to 1..10. For example, 0
     * becomes 5, -8 becomes 10, and 10 becomes 3 (from 5 - 2.1 truncated). Because of truncation,
     * converting there and back may not return the starting value.
     */
    protected static int convertAndroidPriorityToJava(int p)
    {
        int priority;
        if (p > 0)
        {
            priority = (int) ((p + 0) * (-0.21052631578947367)) + 5;
        }
        else
        {
            priority = (int) ((p + 0) * (-0.625)) + 5;
        }
        if (priority > 10)
        {
            priority = 10;
        }
        else if (priority < 1)
        {
            priority = 1;
        }
        return priority;
    }
    /**
     * Cancels all requests in this queue for which the given filter applies.
     * @param filter The filtering function to use
     */
    public void cancelAll(RequestFilter filter) {
        // The lock is held for the whole loop so requests cannot be added during iteration.
        // cancel() must therefore not take a path that modifies mCurrentRequests on this thread.
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    /**
     * Set the RequestDefaultIPListener
     */
    public void setDefaultIPListener(RequestDefaultIPListener defaultIPListener) {
    	mDefaultIPListener = defaultIPListener;
    }
    
    /**
     * Get the default IP for a host from the listener
     */
    public String getIpByHost(String host) {
    	// Returns "" when no listener is set. Every lookup is logged.
    	String ip = "";
    	if (mDefaultIPListener != null) {
    		ip = mDefaultIPListener.getDefaultIP(host);
    	}
        TvNetworkLog.i("NetWork", "RequestQueue getIpByHost.host=" + host + ",ip=" + ip);
        return ip;
    }
    
    /**
     * Get the Unused ip but different from hitIP
     */
    public String getUnusedIp(String host, String hitIp) {
    	String ip = "";
    	if (mDefaultIPListener != null) {
    		ip = mDefaultIPListener.getUnusedIp(host, hitIp);
    	}
    	return ip;
    }
    
    /**
     * Set the connection status of a default IP
     */
    public void setDefaultIPStatus(String ip, boolean connected) {
    	if (mDefaultIPListener != null) {
    		mDefaultIPListener.setDefaultIPStatus(ip, connected);
    	}
    }
    
    public void setIpResult(String host, String ip, int result) {
    	if (mDefaultIPListener != null) {
    		mDefaultIPListener.setIpResult(host, ip, result);
    	}
    }

    public void setEventListener(EventListener listener) {
        // A null listener is replaced with EMPTY, so callers never need a null check.
        mEventListener = listener == null ? EventListener.EMPTY : listener;
    }

    public EventListener getEventListener() {
        return mEventListener == null ? EventListener.EMPTY : mEventListener;
    }

    /**
     * This base queue ignores the value and only logs it.
     */
    public void setMaxParallelJobSize(int jobSize) {
        TvNetworkLog.i("NetWork", "setMaxParallelJobSize(" + jobSize + ") called. no effect for this RequestQueue(" + this.getClass().getSimpleName() + ")");
    }

    public ResponseDelivery getResponseDelivery() {
        return mDelivery;
    }

    /**
     * Cancels all requests in this queue with the given tags. Requests with
     * a null tag or no specified tags will not be cancelled.
     */
    public void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Requests without a tag are never matched.
                if (request.getTag() == null)
                    return false;

                boolean apply = request.getTag().equals(tag);
                if (apply) {
                    // The cached in-memory response for each matched URL is dropped as well as the
                    // request being cancelled.
                    MemoryHttpResponseMng.getInstance().removeMemoryResponse(request.getUrl());
                }
                return apply;
            }
        });
    }

    public Cache getCache() {
        return mCache;
    }

    /**
     * A filter interface that can be used to determine if a given request
     * should be cancelled.
     */
    public interface RequestFilter {
        public boolean apply(Request<?> request);
    }

    public interface RequestDefaultIPListener {
    	public String getDefaultIP(String host);
    	public String getUnusedIp(String host, String hitIp);
    	public void setDefaultIPStatus(String ip, boolean connected);
    	public void setIpResult(String host, String ip, int result);
    }

    /**
     * This base queue ignores the mode and only logs it.
     */
    public void setThreadPoolMode(int mode) {
        TvNetworkLog.i("NetWork", "setThreadPoolMode(" + mode + ") called. no effect for this RequestQueue(" + this.getClass().getSimpleName() + ")");
    }
}
