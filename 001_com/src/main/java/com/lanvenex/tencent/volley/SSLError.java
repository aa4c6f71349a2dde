/*
 * Wraps a TLS failure cause; getErrorCode tests SSLTimeError first, then gives 10.
 */
package com.lanvenex.tencent.volley;

public class SSLError extends VolleyError {

    public SSLError(Throwable t) {
        super(t);
    }
}
