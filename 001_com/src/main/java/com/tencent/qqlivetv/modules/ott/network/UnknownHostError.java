package com.tencent.qqlivetv.modules.ott.network;

/**
 * The host name could not be resolved.
 */
@SuppressWarnings("serial")
public class UnknownHostError extends TVNetError {
    public UnknownHostError(TVNetworkResponse response) {
        super(response);
    }

    public UnknownHostError(Throwable cause) {
        super(cause);
    }
}
