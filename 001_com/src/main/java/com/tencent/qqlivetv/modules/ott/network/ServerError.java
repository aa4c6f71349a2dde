package com.tencent.qqlivetv.modules.ott.network;

/**
 * The server answered with an error.
 */
@SuppressWarnings("serial")
public class ServerError extends TVNetError {
    public ServerError() {
    }

    public ServerError(TVNetworkResponse response) {
        super(response);
    }
}
