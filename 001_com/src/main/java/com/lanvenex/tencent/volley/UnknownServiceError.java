/*
 * Wraps an unknown-service cause, and getErrorCode reports it as code 8.
 */
package com.lanvenex.tencent.volley;

public class UnknownServiceError extends VolleyError {

    public UnknownServiceError(Throwable t) {
        super(t);
    }
}
