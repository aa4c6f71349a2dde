/*
 * Wraps a socket-level cause, and getErrorCode reports it as code 6.
 */
package com.lanvenex.tencent.volley;

public class SocketError extends VolleyError {

    public SocketError(Throwable t) {
        super(t);
    }
}
