package com.tencent.qqlivetv.modules.ott.network;

/**
 * The server's response could not be parsed.
 */
@SuppressWarnings("serial")
public class TVParseError extends TVNetError {
    public TVParseError() {
    }

    public TVParseError(TVNetworkResponse response) {
        super(response);
    }

    public TVParseError(Throwable cause) {
        super(cause);
    }
}
