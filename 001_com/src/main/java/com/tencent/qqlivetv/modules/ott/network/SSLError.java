package com.tencent.qqlivetv.modules.ott.network;

/**
 * An SSL handshake error.
 */
@SuppressWarnings("serial")
public class SSLError extends TVNetError {
    public SSLError(TVNetworkResponse response) {
        super(response);
    }

    public SSLError(Throwable cause) {
        super(cause);
    }
}
