package com.tencent.qqlivetv.modules.ott.network;

/**
 * A socket error while performing the request.
 */
@SuppressWarnings("serial")
public class SocketError extends TVNetError {
    public SocketError(TVNetworkResponse response) {
        super(response);
    }

    public SocketError(Throwable cause) {
        super(cause);
    }
}
