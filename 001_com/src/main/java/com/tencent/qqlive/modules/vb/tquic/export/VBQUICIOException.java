package com.tencent.qqlive.modules.vb.tquic.export;

import java.io.IOException;

/**
 * A failure of the QUIC transport, with the transport's error code.
 */
public class VBQUICIOException extends IOException {

    private final int errorCode;

    public VBQUICIOException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
