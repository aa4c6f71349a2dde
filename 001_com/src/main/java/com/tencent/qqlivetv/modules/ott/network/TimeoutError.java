package com.tencent.qqlivetv.modules.ott.network;

/**
 * The request timed out.
 */
@SuppressWarnings("serial")
public class TimeoutError extends ServerError {
    public TimeoutError() {
    }
}
