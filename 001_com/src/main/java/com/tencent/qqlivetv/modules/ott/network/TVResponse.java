/*
 * Holds the outcome of one request as a parsed result, cache entry and error, and wraps a volley
 * Response into that form. wrap() picks one of three shapes: success (result, no error), fallback
 * (result and cache kept alongside an error), or plain error (only the error). It also copies the
 * intermediate flag, converts the raw network response when present and keeps the original so
 * unwrap() can return it; instances built by success() or error() have no wrapped response, so
 * unwrap() gives null for them.
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.lanvenex.tencent.volley.Cache;
import com.lanvenex.tencent.volley.Response;

/**
 * Response from network or cache.
 *
 * @param <T>
 */
public class TVResponse<T> {

    public interface Listener<T> {

        public void onResponse(T response, boolean fromCache);

    }

    public interface PreResponseListener {
        public void onPreResponse();
    }

    public interface ErrorListener {

        public void onErrorResponse(TVNetError error);

    }

    /**
     * Parsed result of response
     */
    public final T result;

    /**
     * CacheEntry for request.
     */
    public final TVCacheEntry cacheEntry;

    /**
     * Copied from the wrapped volley response by wrap(); left false for instances from success()
     * and error().
     */
    public boolean intermediate = false;

    private final boolean isFallback;

    private TVNetworkResponse mNetworkResponse;

    private Response<T> mWrappedResponse;

    /**
     * Error detail if not successful
     */
    public final TVNetError error;

    public static <T> TVResponse<T> error(TVNetError error) {
        return new TVResponse<T>(error);
    }

    public static <T> TVResponse<T> success(T result, TVCacheEntry cacheEntry) {
        return new TVResponse<T>(result, cacheEntry);
    }

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // Only the error decides this, so a fallback response that carries a result still counts
        // as failed.
        return error == null;
    }

    public TVNetworkResponse getNetworkResponse() {
        return mNetworkResponse;
    }

    static <T> Response<T> unwrap(TVResponse<T> tvResponse) {
        return tvResponse.mWrappedResponse;
    }

    static <T> TVResponse<T> wrap(Response<T> response) {
        if (response == null) {
            return null;
        }
        TVResponse<T> tvResponse;
        // The success check runs first, so the fallback branch is reached only for responses that
        // are not successful.
        if (response.isSuccess()) {
            tvResponse = new TVResponse<T>(response.result, convertToCacheData(response.cacheEntry));
        } else if (response.isFallbackResponse()) {
            tvResponse = new TVResponse<T>(response.result, convertToCacheData(response.cacheEntry),
                    NetErrorConverter.fromVolleyError(response.error));
        } else {
            tvResponse = new TVResponse<T>(NetErrorConverter.fromVolleyError(response.error));
        }
        tvResponse.intermediate = response.intermediate;
        if (response.getNetworkResponse() != null) {
            tvResponse.mNetworkResponse = ResponseConverter.toTVNetworkResponseEmptyMessage(response.getNetworkResponse());
        }
        tvResponse.mWrappedResponse = response;
        return tvResponse;
    }

    /**
     * Field-by-field copy of the volley cache entry; null in gives null out, and the data array
     * and header map are assigned, not copied.
     */
    private static TVCacheEntry convertToCacheData(Cache.Entry entry) {
        TVCacheEntry cacheEntry = null;
        if (entry != null) {
            cacheEntry = new TVCacheEntry();
            cacheEntry.data = entry.data;
            cacheEntry.etag = entry.etag;
            cacheEntry.responseHeaders = entry.responseHeaders;
            cacheEntry.serverDate = entry.serverDate;
            cacheEntry.softTtl = entry.softTtl;
            cacheEntry.ttl = entry.ttl;
        }
        return cacheEntry;
    }

    // no fallback
    private TVResponse(T result, TVCacheEntry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        error = null;
        isFallback = false;
    }

    private TVResponse(T result, TVCacheEntry cacheEntry, TVNetError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
        this.isFallback = true;
    }

    // error
    private TVResponse(TVNetError error) {
        result = null;
        cacheEntry = null;
        this.error = error;
        isFallback = false;
    }
}
