package com.tencent.ads.service;

import com.tencent.ads.view.ErrorCode;

/**
 * An ad request or response failed; carries the error code reported for it.
 */
public class AdException extends Exception {

    private final ErrorCode errorCode;

    public AdException(ErrorCode errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
