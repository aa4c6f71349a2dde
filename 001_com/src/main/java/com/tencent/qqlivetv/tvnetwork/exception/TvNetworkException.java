/*
 * A checked exception carrying an int error code. Only subclasses or same-package code can create
 * it or set the code, because all four constructors and the setter are protected. Left unset, the
 * code reads 0.
 */
package com.tencent.qqlivetv.tvnetwork.exception;

public class TvNetworkException extends Exception {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    protected void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    protected TvNetworkException() {

    }

    protected TvNetworkException(String msg) {
        super(msg);
    }

    protected TvNetworkException(Throwable throwable) {
        super(throwable);
    }

    protected TvNetworkException(String msg, Throwable throwable) {
        super(msg, throwable);
    }


}
