package com.tencent.qqlivetv.modules.ott.network;

/**
 * Error of a TV network request; the TV side counterpart of the volley VolleyError.
 */
@SuppressWarnings("serial")
public class TVNetError extends Exception {
    public TVNetworkResponse networkResponse;

    public TVNetError() {
    }

    public TVNetError(TVNetworkResponse response) {
        networkResponse = response;
    }

    public TVNetError(TVNetworkResponse response, Throwable cause) {
        super(cause);
        networkResponse = response;
    }

    public TVNetError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public TVNetError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }

    public TVNetError(Throwable cause) {
        super(cause);
    }
}
