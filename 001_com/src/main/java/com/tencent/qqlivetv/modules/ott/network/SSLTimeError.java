package com.tencent.qqlivetv.modules.ott.network;

/**
 * An SSL handshake that timed out.
 */
@SuppressWarnings("serial")
public class SSLTimeError extends TVNetError {
    public SSLTimeError(TVNetworkResponse response) {
        super(response);
    }

    public SSLTimeError(Throwable cause) {
        super(cause);
    }
}
