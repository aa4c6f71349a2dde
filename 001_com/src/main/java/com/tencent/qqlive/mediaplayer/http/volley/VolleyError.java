package com.tencent.qqlive.mediaplayer.http.volley;

/**
 * A failed request: the server's answer when there was one, else the cause.
 */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
