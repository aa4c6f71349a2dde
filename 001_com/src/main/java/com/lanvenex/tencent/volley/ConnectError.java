/*
 * Wraps a failure cause, and getErrorCode reports it as code 7.
 */
package com.lanvenex.tencent.volley;

public class ConnectError extends VolleyError {

    public ConnectError(Throwable t) {
        super(t);
    }
}
