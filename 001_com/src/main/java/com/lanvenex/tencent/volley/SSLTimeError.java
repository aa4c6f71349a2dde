package com.lanvenex.tencent.volley;

/**
 * Error indicating SSL problem is caused by system time.
 */
@SuppressWarnings("serial")
public class SSLTimeError extends VolleyError {

    /**
     * The cause is the underlying SSL failure.
     */
    public SSLTimeError(Throwable cause) {
        super(cause);
    }
}
