/*
 * Network-level failure that may carry a response; getErrorCode gives it the response status code,
 * 4 or 1.
 */
package com.lanvenex.tencent.volley;

public class NetworkError extends VolleyError {
    public NetworkError() {
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }

    public NetworkError(NetworkResponse response, Throwable cause) {
        super(response, cause);
    }
}
