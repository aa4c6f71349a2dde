package com.lanvenex.tencent.volley;

import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.io.Closeable;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Response<T> implements Closeable {

    /**
     * Callback interface for delivering parsed responses.
     */
    public interface Listener<T> {
        /**
         * if it's a intermediate response.
         */
        void onResponse(T response, boolean isIntermediate);
    }

    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        /**
         * Callback method that an error has been occurred.
         */
        void onErrorResponse(VolleyError error);
    }

    /** whether is a intermediate response.*/
    public boolean intermediate = false;

    /** Returns a successful response containing the parsed result. */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry);
    }

    /**
     * Turns a successful response into a fallback that keeps its result and cache entry and
     * attaches the error. A response that is already an error is returned unchanged.
     */
    public static <T> Response<T> fallback(Response<T> response, VolleyError error) {
        if (!response.isSuccess()) {
            TvNetworkLog.w("NetWork", "A fallback response is not success.");
            return response;
        }
        return new Response<>(response.result, response.cacheEntry, error);
    }
    /** Returns a failed response containing the given error. */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(error);
    }

    private NetworkResponse networkResponse;

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    void setNetworkResponse(NetworkResponse networkResponse) {
        this.networkResponse = networkResponse;
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.Entry cacheEntry;

    /** Detailed error information, or null on success. */
    public final VolleyError error;

    private final boolean isFallback;

    /**
     * A fallback response carries an error, so it reports false here even though it has a result.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public boolean isFallbackResponse() {
        return isFallback;
    }

    /**
     * This is public, and any response built through it is marked as a fallback.
     */
    public Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
        isFallback = true;
    }

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
        isFallback = false;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
        isFallback = false;
    }
    @Override
    public void close() {
        // Responses built without a network response have nothing to release.
        if (networkResponse != null) {
            networkResponse.close();
        }
    }
}
