/*
 * Wraps a host lookup cause, and getErrorCode reports it as code 5.
 */
package com.lanvenex.tencent.volley;

public class UnknownHostError extends VolleyError {

    public UnknownHostError(Throwable t) {
        super(t);
    }
}
