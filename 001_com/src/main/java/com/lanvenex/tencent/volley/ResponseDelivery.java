package com.lanvenex.tencent.volley;

/**
 * Hands parsed responses and errors to the request's listeners.
 */
public interface ResponseDelivery {
    void postResponse(Request<?> request, Response<?> response);

    /**
     * Delivers the response, then runs the runnable (an intermediate response followed by the
     * network request it leads to).
     */
    void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    void postError(Request<?> request, VolleyError error);
}
