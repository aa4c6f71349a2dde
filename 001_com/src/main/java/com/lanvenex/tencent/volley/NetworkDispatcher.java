package com.lanvenex.tencent.volley;

import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.constants.APPCacheType;

import app.trace.Tracer;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;

/**
 * Provides a thread for performing network dispatch from a queue of requests.
 * <p/>
 * Requests added to the specified queue are processed from the network via a
 * specified {@link Network} interface. Responses are committed to cache, if
 * eligible, using a specified {@link Cache} interface. Valid responses and
 * errors are posted back to the caller via a {@link ResponseDelivery}.
 */
public class NetworkDispatcher extends Thread {
    /**
     * The queue of requests to service.
     */
    private final BlockingQueue<Request> mQueue;
    /**
     * The network interface for processing requests.
     */
    private final Network mNetwork;
    /**
     * The cache to write to.
     */
    private final Cache mCache;
    /**
     * For posting responses and errors.
     */
    private final ResponseDelivery mDelivery;
    /**
     * Used for telling us to die.
     */
    private volatile boolean mQuit = false;

    /**
     * Creates a new network dispatcher thread.  You must call {@link #start()}
     * in order to begin processing.
     *
     * @param queue    Queue of incoming requests for triage
     * @param network  Network interface to use for performing requests
     * @param cache    Cache interface to use for writing responses to cache
     * @param delivery Delivery interface to use for posting responses
     */
    public NetworkDispatcher(BlockingQueue<Request> queue,
                             Network network, Cache cache,
                             ResponseDelivery delivery) {
        mQueue = queue;
        mNetwork = network;
        mCache = cache;
        mDelivery = delivery;
    }

    /**
     * Forces this dispatcher to quit immediately.  If any requests are still in
     * the queue, they are not guaranteed to be processed.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        // Runs at thread start, so any Android priority applied to this thread before then is
        // replaced by the default.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        while (true) {
            Request request;
            try {
                // Take a request from the queue.
                request = mQueue.take();
            } catch (InterruptedException e) {
                // quit() interrupts a blocked take(). An interrupt without mQuit set is ignored
                // and the loop waits again. A request already being processed runs to its end
                // before the quit is noticed.
                VolleyLog.e(e, "NetworkDispatcher run InterruptedException");
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                continue;
            }
            // Type 1 fetches from the network, type 2 writes a held response to the cache.
            switch (request.getRequestType()) {
                // A request of any other type is taken off the queue and nothing else is done with
                // it, not even finish().
                case 1:
                    requestOperation(request);
                    break;

                case 2:
                    cacheWriterOperation(request);
                    break;
            }
        }
    }

    /**
     * Second half of delayed caching: cacheOperation stored the parsed response in memory under
     * the cache key, and this writes it to disk. Nothing is posted to the delivery.
     */
    private void cacheWriterOperation(Request request) {
        final long startTimeMs = System.currentTimeMillis();
        final String cacheKey = request.getCacheKey();
        mCache.setCacheType(request.getCacheType());
        Response response = MemoryHttpResponseMng.getInstance().getMemoryResponse(cacheKey);

        // With no response held in memory, or one without a cache entry, nothing is written, but
        // the request is still finished.
        if (request.shouldCache() && response != null && response.cacheEntry != null) {
            mCache.put(request, response.cacheEntry);
            request.addMarker("network-cache-written");
        } else {
            request.addMarker("network-response-error-drop");
        }
        request.markDelivered();
        request.finish("done");

        final long endTimeMs = System.currentTimeMillis();
        VolleyLog.i("VolleyLog cacheWriterOperation url=%s, costTime = %d", request.getUrl(), (endTimeMs - startTimeMs));
    }

    private void requestOperation(Request request) {
        final long startTimeMs = System.currentTimeMillis();
        Tracer span = null;
        try {
            request.addMarker("network-queue-take");
            request.timeMeter().markCacheJobStart(false);
            // If the request was cancelled already, do not perform the
            // network request.
            if (request.isCanceled()) {
                request.finish("network-discard-cancelled");
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Attributes this thread's socket traffic to the request's tag; the call only
                // exists from API 14.
                TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
            }
            // Tracing
            span = request.getSpan();
            if (span != null) {
                span.addEvent("SENT");
            }
            // Perform the network request.
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            request.addMarker("network-http-complete");
            request.timeMeter().markNetworkReqEnd();
            // If the server returned 304 AND we delivered a response already,
            // we're done -- don't deliver a second identical response.
            if (networkResponse.notModified && request.hasHadResponseDelivered()) {
                if (span != null) {
                    span.setAttribute("http.status_code", networkResponse.statusCode);
                    span.addEvent("RECEIVED", Collections.singletonMap("resp.desc", "not-modified"));
                }
                request.finish("not-modified");
                return;
            }
            mCache.setCacheType(request.getCacheType());
            // In mode 1 an unexpired cache entry with byte-identical data ends the request with no
            // parse and no delivery; the caller gets nothing from this fetch.
            if (request.getRequestMode() == 1) {
                Cache.Entry entry = mCache.get(request);
                if (entry != null && !entry.isExpired()
                        && Arrays.equals(entry.data, networkResponse.data)) {
                    if (span != null) {
                        span.addEvent("RECEIVED", Collections.singletonMap("resp.desc", "cache_not_modified"));
                    }
                    request.finish("cache-not-modified");
                    return;
                }
            }
            // Parse the response here on the worker thread.
            Response<?> response = request.parseNetworkResponse(networkResponse);
            response.setNetworkResponse(networkResponse);
            request.beforeDeliverResult();
            request.timeMeter().markParseEnd();
            request.addMarker("network-parse-complete");

            // Write to cache if applicable.
            cacheOperation(request, networkResponse, response);

            request.enableCgiReport();
            networkResponse.setRequestTimeMeter(request.timeMeter());
            // Post the response back.
            request.markDelivered();
            // markDelivered() comes first so that a later 304 for this request is recognised as
            // already delivered.
            mDelivery.postResponse(request, response);
            if (span != null) {
                span.setAttribute("http.status_code", networkResponse.statusCode);
                span.addEvent("RECEIVED", Collections.singletonMap("resp.desc", "normal"));
            }
        } catch (VolleyError volleyError) {
            VolleyLog.e(volleyError, "NetworkDispatcher  VolleyError");
            request.enableCgiReport();
            parseAndDeliverNetworkError(request, volleyError);
            if (span != null) {
                span.recordException(volleyError);
            }
        } catch (Exception e) {
            // Any other exception, for example one thrown while parsing, is wrapped as a
            // VolleyError and posted without going through parseNetworkError().
            VolleyLog.e(e, "Unhandled exception %s", e.toString());
            VolleyError volleyError = new VolleyError(e);
            request.enableCgiReport();
            request.timeMeter().markDeliverStart();
            mDelivery.postError(request, volleyError);
            if (span != null) {
                span.recordException(volleyError);
            }
        } finally {
            if (span != null) {
                // Runs on every path, including the early returns, so the span is always closed.
                span.end();
            }
        }
        // The early returns above skip this log and the closing meter calls.
        final long endTimeMs = System.currentTimeMillis();
        VolleyLog.i("VolleyLog requestOperation url=%s, request.isCacheDelay=%s, costTime = %d",
                request.getUrl(), request.isCacheDelay(), endTimeMs - startTimeMs);
        request.timeMeter().markNetworkRespEnd();
        request.timeMeter().markJobEnd();
    }

    /**
     * A cache-delay request keeps its parsed response in memory for a later type 2 request to
     * write. Otherwise the entry is written now, if isNeedCache() allows it.
     */
    private void cacheOperation(Request request, NetworkResponse response, Response<?> parsedResponse) {
        if (isNeedCacheOperation(request, parsedResponse)) {
            if (request.isCacheDelay()) {
                MemoryHttpResponseMng.getInstance().addMemoryResponse(request.getCacheKey(), parsedResponse);
            } else if (isNeedCache(request, response, parsedResponse)) {
                mCache.put(request, parsedResponse.cacheEntry);
                request.addMarker("network-cache-written");
            }
        }
    }

    private boolean isNeedCache(Request request, NetworkResponse response, Response<?> parsedResponse) {
        boolean shouldCache = true;
        // Only image requests are filtered: an X-ErrNo header equal to -6101 or an empty body
        // blocks the write. Every other cache type is always written.
        if (APPCacheType.IMAGES == request.getCacheType()) {
            if (response.headers != null) {
                String errno = response.headers.get("X-ErrNo");
                if (errno != null) {
                    if (TextUtils.equals("-6101", errno)) {
                        shouldCache = false;
                    }
                }
            }
            // cacheEntry is non-null here because isNeedCacheOperation() already required it.
            if (parsedResponse.cacheEntry.data == null || parsedResponse.cacheEntry.data.length == 0) {
                shouldCache = false;
            }
        }
        return shouldCache;
    }

    private boolean isNeedCacheOperation(Request request, Response<?> parsedResponse) {
        // Caching needs all three: shouldCache(), a non-null cache entry and a successful parse.
        return !(!request.shouldCache() || parsedResponse.cacheEntry == null || !parsedResponse.isSuccess());
    }

    private void parseAndDeliverNetworkError(Request<?> request, VolleyError error) {
        // The request may replace the error with its own before it is posted.
        error = request.parseNetworkError(error);
        request.timeMeter().markDeliverStart();
        mDelivery.postError(request, error);
    }
}
