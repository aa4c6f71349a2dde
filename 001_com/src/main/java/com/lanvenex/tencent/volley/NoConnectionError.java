package com.lanvenex.tencent.volley;

/**
 * No connection could be made to the server.
 */
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
