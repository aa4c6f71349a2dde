package com.tencent.qqlivetv.modules.ott.network;

/**
 * No connection could be made.
 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
