package com.tencent.qqlivetv.modules.ott.network;

/**
 * The service is unknown to the server.
 */
@SuppressWarnings("serial")
public class UnknownServiceError extends TVNetError {
    public UnknownServiceError(TVNetworkResponse response) {
        super(response);
    }

    public UnknownServiceError(Throwable cause) {
        super(cause);
    }
}
