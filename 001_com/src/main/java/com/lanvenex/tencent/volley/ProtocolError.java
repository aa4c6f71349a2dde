/*
 * Wraps a protocol-level cause, and getErrorCode reports it as code 9.
 */
package com.lanvenex.tencent.volley;

public class ProtocolError extends VolleyError {

    public ProtocolError(Throwable t) {
        super(t);
    }
}
