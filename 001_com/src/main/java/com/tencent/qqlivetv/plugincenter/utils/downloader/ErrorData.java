package com.tencent.qqlivetv.plugincenter.utils.downloader;

/**
 * Outcome of a plugin download: an error code (200 for success) and a message.
 */
public class ErrorData {
    private int errorCode;
    private String errorMsg;

    public ErrorData() {
    }

    public ErrorData(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
