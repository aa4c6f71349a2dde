package com.tencent.qqlivetv.modules.ott.network;

/**
 * A protocol error in the server's response.
 */
@SuppressWarnings("serial")
public class ProtocolError extends TVNetError {
    public ProtocolError(TVNetworkResponse response) {
        super(response);
    }

    public ProtocolError(Throwable cause) {
        super(cause);
    }
}
