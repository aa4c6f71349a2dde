package com.tencent.qqlivetv.modules.ott.network;

/**
 * A network error while performing the request.
 */
@SuppressWarnings("serial")
public class NetworkError extends TVNetError {
    public NetworkError(TVNetworkResponse response) {
        super(response);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
