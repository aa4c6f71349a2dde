/*
 * Wraps a RequestQueue to send BaseRequestHandler requests and report their outcome to an
 * AppResponseHandler, with a cache fallback for one request mode. getResponseImpl builds and sets
 * the URL, may schedule a TimeOutRunnable on a dedicated cache thread, installs listeners through
 * setCallback and then enqueues the request. If the timer fires first, a cached entry is parsed
 * and posted as an intermediate response; if the network fails, the error listener tries the cache
 * before reporting failure. sendCacheRequest answers from the cache when it can and otherwise
 * enqueues the request, while getResponseSync returns its response with no callbacks.
 */
package com.tencent.qqlive.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lanvenex.tencent.volley.Cache;
import com.lanvenex.tencent.volley.MemoryHttpResponseMng;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyError;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.resp.RespProperty;

public class AppEngine {

    public final RequestQueue mRequestQueue;
    private HandlerThread mCacheThread;
    /**
     * The cache reads of TimeOutRunnable and sendCacheRequest run one at a time on this handler's
     * thread, one thread per AppEngine, not on the caller's thread.
     */
    public Handler mCacheHandler;

    public AppEngine(RequestQueue engine) {
        mRequestQueue = engine;
        mCacheThread = new HandlerThread("CACHE_HIT");
        mCacheThread.start();
        mCacheHandler = new Handler(mCacheThread.getLooper());
    }

    public int getThreadPriority() {
        return mRequestQueue.getThreadPriority();
    }

    public void setThreadPriority(int priority) {
        mRequestQueue.setThreadPriority(priority);
    }

    public <T> void get(BaseRequestHandler<T> handler, AppResponseHandler<T> callback) {
        getResponseImpl(handler, callback);
    }

    private void throwIfNotOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("feedLoader must be invoked from the main thread.");
        }
    }

    /**
     * 通过优先缓存机制获取
     */
    private static class TimeOutRunnable<T> implements Runnable {

        BaseRequestHandler<T> requestHandler;
        RequestQueue mRequestQueue;
        /**
         * Written on the cache thread when a cached response parses successfully, and read by the
         * error listener; volatile so that the read sees the write. It stays false if the cache
         * was empty or parsing failed.
         */
        volatile boolean delivered;

        @Override
        public void run() {
            // Runs once after the logic timeout; a missing or empty cache entry makes it a no-op
            // and leaves the network request to answer.
            Cache.Entry entry = mRequestQueue.getCache().get(requestHandler);
            if (entry != null && entry.data != null && entry.data.length != 0) {
                // Before delivering the cached copy, it clears the handler's cache-delay and
                // should-cache flags and drops the in-memory response stored under its cache key.
                requestHandler.setCacheDelay(false);
                requestHandler.setShouldCache(false);
                // 删除缓存
                MemoryHttpResponseMng.getInstance()
                    .removeMemoryResponse(requestHandler.getCacheKey());

                requestHandler.addMarker("cache-hit");

                Response<T> response = requestHandler.parseNetworkResponse(
                        new NetworkResponse(entry.data, entry.responseHeaders));
                requestHandler.addMarker("cache-hit-parsed");
                // Marked intermediate so the listener reports it with intermediate true and
                // RespProperty fromCache true; nothing here removes the network request from the
                // queue.
                response.intermediate = true;
                delivered = response.isSuccess();
                mRequestQueue.getResponseDelivery().postResponse(requestHandler, response);
            }
        }

        /**
         * Must be called before the runnable is posted, because run reads both fields.
         */
        public void setData(BaseRequestHandler<T> requestHandler, RequestQueue queue) {
            this.requestHandler = requestHandler;
            mRequestQueue = queue;
        }
    }

    public <T> void getResponseImpl(BaseRequestHandler<T> handler,
                                    final AppResponseHandler<T> callback) {
        // A null handler or callback returns silently, and nothing is queued.
        if (handler == null || callback == null) {
            return;
        }

        String requetUrl = handler.makeRequestUrl();
        // The URL must be set before the cache or timeout checks, because the cache lookups
        // depend on it.
        handler.setUrl(requetUrl);
        // Only mode 4 with a timeout mode other than 3 arms the timeout cache fallback.
        // Each request gets its own timeout, so requests never cancel or take over another's.
        TimeOutRunnable<T> timeOut = null;
        if (checkRequestModeAndTimeOutMode(handler)) {
            timeOut = new TimeOutRunnable<T>();
            timeOut.setData(handler, mRequestQueue);
            // The delay comes from the handler itself, chosen by its own logic timeout mode.
            mCacheHandler.postDelayed(timeOut, handler.getLogicTimeOut(handler.getLogicTimeOutMode()));
        }
        // Listeners are installed before add, so an answer cannot arrive before they exist.
        setCallback(handler, callback, requetUrl, timeOut);
        mRequestQueue.add(handler);
    }

    private <T> void setCallback(final BaseRequestHandler<T> handler,
                                 final AppResponseHandler<T> callback,
                                 final String requetUrl,
                                 final TimeOutRunnable<T> timeOut) {
        handler.setListener(new Response.Listener<T>() {
            @Override
            public void onResponse(T response, boolean intermediate) {
                // An answer cancels this request's pending cache fallback.
                if (timeOut != null) {
                    mCacheHandler.removeCallbacks(timeOut);
                }
                // fromCache mirrors intermediate, so cached deliveries from TimeOutRunnable or
                // sendCacheRequest are flagged as cache, while final network answers are not.
                callback.setRespProperty(new RespProperty.Builder().fromCache(intermediate)
                        .alterDataSource(handler.getAlterDataSource())
                        .respProtocol(handler.getRealProtocol()).build());
                callback.onSuccess(response, intermediate);
            }
        });
        handler.setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RespErrorData errorData = null;
                TvNetworkLog.e("NetWork.AppEngine", handler.toSequenceString() + "origin request class: " + handler.getClass().getName() + ", " + error.getClass().getName() + ":" + requetUrl);
                if (TvNetworkLog.traceStack()) {
                    TvNetworkLog.e("NetWork.AppEngine", handler.toSequenceString() + "was added here: ", handler.getAddRecord());
                }
                // The mode test is repeated here; timeOut is null when the test was false at send
                // time.
                if (checkRequestModeAndTimeOutMode(handler)) {
                    if (timeOut != null) {
                        mCacheHandler.removeCallbacks(timeOut);
                        if (timeOut.delivered) {
                            // The timeout fallback already delivered the cached result.
                            return;
                        }
                    }
                    // Otherwise the cache is read directly on the listener's thread, so a network
                    // failure still yields cached data whenever any exists.
                    Cache.Entry entry = mRequestQueue.getCache().get(handler);
                    if (checkEntryLegal(entry)) {
                        handler.markDelivered();
                        handler.addMarker("cache-hit");
                        Response<T> response = handler.parseNetworkResponse(
                                new NetworkResponse(entry.data, entry.responseHeaders));
                        callback.setRespProperty(new RespProperty.Builder().fromCache(true)
                                .alterDataSource(handler.getAlterDataSource())
                                .respProtocol(handler.getRealProtocol()).build());
                        // If the cached bytes fail to parse, the failure is reported with the
                        // handler's return code, its current URL and the parse error's message.
                        if (response.isSuccess()) {
                            callback.onSuccess(response.result, true);
                        } else {
                            errorData = new RespErrorData();
                            errorData.bizCode = handler.getReturnCode();
                            errorData.reqUrl = handler.getUrl();
                            errorData.errMsg = response.error.getMessage();
                            callback.onFailure(errorData);
                        }
                        return;
                    }
                }
                // Reached when the mode test fails or the cache holds nothing; the failure is
                // reported as not coming from the cache.
                callback.setRespProperty(new RespProperty.Builder().fromCache(false)
                        .alterDataSource(handler.getAlterDataSource())
                        .respProtocol(handler.getRealProtocol()).build());
                errorData = getRespErrorData(error, handler, requetUrl);
                callback.onFailure(errorData);
            }
        });
    }

    public <T> boolean checkRequestModeAndTimeOutMode(BaseRequestHandler<T> handler) {
        // Used by both the send path and the error path, so both follow one rule; for example,
        // request mode 4 with timeout mode 1 qualifies, while mode 4 with timeout mode 3, or mode
        // 2 with any timeout mode, does not.
        return handler.getRequestMode() == 4 && handler.getLogicTimeOutMode() != 3;
    }

    public boolean checkEntryLegal(Cache.Entry entry) {
        // The same non-empty test that TimeOutRunnable and sendCacheRequest write inline: a
        // non-null entry with at least one byte of data.
        return entry != null && entry.data != null && entry.data.length > 0;
    }

    public <T> RespErrorData getRespErrorData(VolleyError error,
                                              BaseRequestHandler<T> handler,
                                              String requetUrl) {
        RespErrorData errorData;
        errorData = new RespErrorData();
        errorData.bizCode = handler.getReturnCode();
        errorData.reqUrl = requetUrl;
        errorData.errMsg = error.getMessage();

        NetworkResponse networkResponse = error.networkResponse;
        // errCode is the HTTP status when the server answered, and otherwise the code
        // VolleyError.getErrorCode gives for the error; errMsg may be null when the error has no
        // message.
        if (networkResponse != null) {
            errorData.errCode = error.networkResponse.statusCode;
            TvNetworkLog.e("NetWork.AppEngine", "error.networkResponse.statusCode: " + errorData.errCode);
        } else {
            errorData.errCode = VolleyError.getErrorCode(error);
            TvNetworkLog.e("NetWork.AppEngine", "error: no network response: " + errorData.errCode);
        }

        return errorData;
    }

    /**
     * No listeners or timeout fallback are attached; the caller gets the result of executeSync
     * directly, or null for a null handler.
     */
    public <T> Response<?> getResponseSync(BaseRequestHandler<T> handler) {
        String url;
        if (handler == null) {
            return null;
        }
        url = handler.makeRequestUrl();
        handler.setUrl(url);
        return mRequestQueue.executeSync(handler);
    }

    @SuppressWarnings("unchecked")
    public <T> void sendCacheRequest(final BaseRequestHandler<T> request) {
        mCacheHandler.post(new Runnable() {
            @Override
            public void run() {
                Cache.Entry entry = mRequestQueue.getCache().get(request);
                // Request mode 3 skips the cache: the stored entry is removed and the request goes
                // to the network, just as when the entry is empty. No URL is built here, so the
                // request must already carry one.
                if (request.getRequestMode() == 3 || entry == null || entry.data == null || entry.data.length == 0) {
                    mRequestQueue.getCache().remove(request);
                    mRequestQueue.add(request);
                    return;
                }
                // With usable cached bytes, the request is never enqueued; the parsed result,
                // whether it succeeded or not, is posted as intermediate through the queue's
                // delivery.
                request.markDelivered();
                request.addMarker("cache-hit");

                Response<T> response = request.parseNetworkResponse(
                        new NetworkResponse(entry.data, entry.responseHeaders));
                response.intermediate = true;
                mRequestQueue.getResponseDelivery().postResponse(request, response);
            }
        });
    }
}
