/*
 * Server-side failure; getErrorCode has no branch for it, so it takes the response status code or
 * falls back to 4 or 1.
 */
package com.lanvenex.tencent.volley;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response, Throwable t) {
        super(response, t);
    }

    public ServerError(Throwable t) {
        super(t);
    }

    public ServerError() {
    }
}
