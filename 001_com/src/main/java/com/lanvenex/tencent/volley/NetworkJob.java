/*
 * Runs the network stage of a request, choosing by request type: type 1 performs the HTTP call and
 * type 2 writes a response held in memory to the cache. The fetch path checks cancellation and
 * connectivity, then sends the request. It ends early on a 304 after an earlier delivery, or in
 * request mode 1 on a body equal to a valid cached entry; otherwise it parses, caches and posts
 * the result. Caught failures become a VolleyError and reach postError through handleException.
 * With isCacheDelay, a type 1 job keeps the parsed response in MemoryHttpResponseMng, and a type 2
 * job writes it to mCache under the same cache key.
 */
package com.lanvenex.tencent.volley;

import android.net.TrafficStats;
import android.os.Process;
import android.text.TextUtils;

import app.trace.Tracer;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.tencent.volley.toolbox.HttpStackManager;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlivetv.tvnetwork.internals.ConnectivityUtils;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.internals.utils.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class NetworkJob extends AbsRequestJob {
    /**
     * The network interface for processing requests.
     */
    private final Network mNetwork;

    public NetworkJob(Request<?> request, Cache cache, Network network, ResponseDelivery delivery) {
        super(request, cache, delivery);
        this.mNetwork = network;
    }

    /**
     * Time comes from RenbeLixManager rather than the system clock; in this class it only measures
     * cacheWriterOperation's cost.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * A successful, cacheable response is either parked in memory under its cache key when
     * isCacheDelay is set, or written to mCache if isNeedCache agrees; anything else isn't stored.
     */
    private void cacheOperation(Request<?> request, NetworkResponse networkResponse,
            final Response<?> response) {
        if(isNeedCacheOperation(request, response)) {
            if (request.isCacheDelay()) {
                MemoryHttpResponseMng.getInstance()
                        .addMemoryResponse(request.getCacheKey(), response);
            } else {
                if(isNeedCache(request, networkResponse, response)) {
                    mCache.put(request, response.cacheEntry);
                    request.addMarker("network-cache-written");
                }
            }
        }

    }

    private void cacheWriterOperation(final Request<?> request) {
        long start = currentTimeMillis();
        final String key = request.getCacheKey();
        mCache.setCacheType(request.getCacheType());
        final Response<?> response = MemoryHttpResponseMng.getInstance().getMemoryResponse(key);
        // The parked response is written only if the request still allows caching and the response
        // has a cache entry; otherwise only the drop marker is added.
        if (request.shouldCache() && (response != null) && response.cacheEntry != null) {
            mCache.put(request, response.cacheEntry);
            request.addMarker("network-cache-written");
        } else {
            request.addMarker("network-response-error-drop");
        }
        // This job posts nothing through mDelivery, so it marks and finishes the request itself.
        request.markDelivered();
        request.finish("done");
        long end = currentTimeMillis();
        String spend = Utils.toString(end - start);
        TvNetworkLog.i("NetWork", "NetworkJob#cacheWriterOperation Done for " + request.toShortString() + ", cost=" + spend + "ms");
    }

    /**
     * isEnableCgiReport is false for the no-connection failure and true for caught exceptions;
     * timing marks are closed before postError so delivery sees them.
     */
    @SuppressWarnings("unchecked")
    private void handleException(Request<?> request, Tracer tracer, VolleyError e,
            boolean isEnableCgiReport) {
        if (isEnableCgiReport) {
            request.enableCgiReport();
        }
        request.timeMeter().markDeliverStart();
        request.timeMeter().markNetworkRespEnd();
        request.timeMeter().markJobEnd();
        mDelivery.postError(request, e);
        if (tracer != null) {
            tracer.recordException(e);
        }
    }

    private boolean isNeedCache(Request<?> request, NetworkResponse networkResponse,
            final Response<?> response) {
        boolean isNeedCache = true;

        // Only image requests get the extra checks; every other cache type is cached whenever
        // isNeedCacheOperation passed.
        if (APPCacheType.IMAGES == request.getCacheType()) {
            if (networkResponse.headers != null) {
                String errno = networkResponse.headers.get("X-ErrNo");

                // A response whose X-ErrNo header equals -6101 is not cached, even though it
                // parsed successfully.
                if (errno != null && TextUtils.equals("-6101", errno)) {
                    isNeedCache = false;
                }
            }

            // 图片只缓存非空数据
            if (response.cacheEntry == null || response.cacheEntry.data == null
                    || response.cacheEntry.data.length == 0) {
                isNeedCache = false;
            }
        }

        return isNeedCache;
    }

    /**
     * Needs shouldCache, a cache entry from parsing, and success; for example, an error response
     * that carries an entry is never stored.
     */
    private boolean isNeedCacheOperation(Request<?> request, final Response<?> response) {
        return request.shouldCache() && (response.cacheEntry != null)
                && response.isSuccess();
    }

    private void requestOperation(Request<?> request) {
        long start = System.nanoTime();

        Tracer tracer = null;
        try {
            request.addMarker("network-queue-take");
            request.timeMeter().markCacheJobStart(false);
            // If the request was cancelled already, do not perform the
            // network request.
            if (request.isCanceled()) {
                request.finish("network-discard-cancelled");
                return;
            }

            // CGI entry type 1 skips the connectivity check; other types fail at once with
            // NoConnectionError, posted without enabling the CGI report.
            if (request.getCGIEntryType() != 1 && ConnectivityUtils.noNetworkConnection()) {
                handleException(request, request.getSpan(), new NoConnectionError(null), false);
                return;
            }

            // Tags socket traffic from this thread with the request's tag for TrafficStats.
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());

            tracer = request.getSpan();
            if (tracer != null) {
                tracer.addEvent("SENT");
            }
            final NetworkResponse networkResponse;
            try {
                networkResponse = mNetwork.performRequest(request);
            } finally {
                // ignore.
            }
            request.addMarker("network-http-complete");
            request.timeMeter().markNetworkReqEnd();

            // If the server returned 304 AND we delivered a response already,
            // we're done -- don't deliver a second identical response.
            if (networkResponse.notModified && request.hasHadResponseDelivered()) {
                if (tracer != null) {
                    tracer.setAttribute("http.status_code", networkResponse.statusCode);
                    tracer.addEvent("RECEIVED", Collections.singletonMap("resp.desc", "not-modified"));
                }
                request.finish("not-modified");
                networkResponse.close();
                return;
            }
            mCache.setCacheType(request.getCacheType());
            // 检查网络数据是否与缓存一致
            if (request.getRequestMode() == 1) {
                Cache.Entry entry = mCache.get(request);
                // An unexpired entry with byte-for-byte equal data ends the request as
                // cache-not-modified without parsing or posting; a missing or expired entry, or
                // any difference, falls through to parsing.
                if (entry != null && !entry.isExpired() && Arrays.equals(entry.data, networkResponse.data)) {
                    // 数据不变，也不去解析
                    if (tracer != null) {
                        tracer.addEvent("RECEIVED", Collections.singletonMap("resp.desc", "cache_not_modified"));
                    }
                    request.finish("cache-not-modified");
                    networkResponse.close();
                    return;
                }
            }

            // Parse the response here on the worker thread.
            final Response<?> response;
            // A parse exception closes the response and is rethrown as ParseError, which one of
            // the handlers below then posts as an error.
            try {
                response = request.parseNetworkResponse(networkResponse);
            } catch (Exception e) {
                networkResponse.close();
                throw new ParseError(e);
            }
            response.setNetworkResponse(networkResponse);
            request.beforeDeliverResult();
            request.timeMeter().markParseEnd();
            request.addMarker("network-parse-complete");

            // Streamed responses skip cache writing, and their cache-write timing mark is not set.
            if (!request.isResponseWithStream()) {
                // Write to cache if applicable.
                cacheOperation(request, networkResponse, response);

                request.timeMeter().markCacheWriteEnd();
            }

            // CGI reporting is enabled for every parsed response, whether it succeeded or not.
            request.enableCgiReport();

            // Only a success is marked delivered here, so a failed response can still take a
            // fallback in ExecutorDelivery.
            if (response.isSuccess()) {
                request.markDelivered();
            }
            request.timeMeter().markDeliverStart();
            request.timeMeter().markNetworkRespEnd();
            request.timeMeter().markJobEnd();
            mDelivery.postResponse(request, response);
            if (tracer != null) {
                tracer.setAttribute("http.status_code", networkResponse.statusCode);
                tracer.addEvent("RECEIVED", Collections.singletonMap("resp.desc", "normal"));
            }
        } catch (VolleyError volleyError) {
            // The raw error goes to the debug check and HttpStackManager first; only then may
            // parseNetworkError replace it with the error that is posted.
            VolleyError.crashOnCriticalExceptionWhenDebug(request, volleyError);

            TvNetworkLog.e("NetWork", request.toSequenceString() + "NetworkJob VolleyError: " + volleyError.getClass().getSimpleName(), volleyError);
            HttpStackManager.getInstance().onVolleyError(request, volleyError);
            volleyError = request.parseNetworkError(volleyError);
            handleException(request, tracer, volleyError, true);
        } catch (Throwable e) {
            VolleyError.crashOnCriticalExceptionWhenDebug(request, e);

            TvNetworkLog.e("NetWork", request.toSequenceString() + "Unhandled exception", e);
            VolleyError volleyError = new VolleyError(e);
            handleException(request, tracer, volleyError, true);
        } finally {
            // Ends the span on every path once it has been fetched, including the early returns
            // above.
            if (tracer != null) {
                tracer.end();
            }
        }

        // Early returns skip this cost log; it's reached after posting a response or after a
        // handled exception.
        String spend = Utils.toString((System.nanoTime() - start) * 1e-6f);
        TvNetworkLog.i("NetWork", "NetworkJob Done for " + request.toShortString() + ", isCacheDelay=" + request.isCacheDelay() + ", cost=" + spend + "ms");
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        Request<?> request = mRequest;
        // Type 1 fetches and type 2 writes the deferred cache entry; any other type does nothing
        // and leaves the request unfinished.
        int type = request.getRequestType();
        switch (type) {
            case 1: {
                requestOperation(request);
                break;
            }
            case 2: {
                cacheWriterOperation(request);
                break;
            }
            default:
                break;
        }
    }
}
