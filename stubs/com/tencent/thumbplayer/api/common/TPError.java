// Stand-in for the thumbplayer SDK's TPError: an error of the player core.
package com.tencent.thumbplayer.api.common;

/** An error of the player core: its type and code. */
public class TPError {
    private int errorType;
    private int errorCode;

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
