package com.lanvenex.tencent.volley;

/**
 * Indicates that a request timed out.
 */
public class TimeoutError extends ServerError {
    /**
     * The cause is kept so the underlying failure stays visible to error handlers.
     */
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
