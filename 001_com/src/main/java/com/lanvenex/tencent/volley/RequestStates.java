/*
 * Holds per-request flags: whether retrying is refused, and a connection-reuse flag that starts
 * UNKNOWN and changes only through the three connReuse methods.
 */
package com.lanvenex.tencent.volley;

/**
 * State holder through request's lifecycle.
 */
public final class RequestStates {

    interface ConnReuseFlag {
        int DISABLED = -1;
        int FAILED = 0;
        int SUCCESS = 1;
        int UNKNOWN = -2;
    }

    private boolean mRetryDenial = false;

    private int mConnectionReuseFlag = ConnReuseFlag.UNKNOWN;

    public void connReuseDisabled() {
        this.mConnectionReuseFlag = ConnReuseFlag.DISABLED;
    }

    public void connReuseFailed() {
        // DISABLED cannot be overwritten by a failure, though connReuseDisabled can still override
        // FAILED or SUCCESS.
        if (this.mConnectionReuseFlag != ConnReuseFlag.DISABLED) {
            this.mConnectionReuseFlag = ConnReuseFlag.FAILED;
        }
    }

    public void connReuseSuccess() {
        // Success counts only from UNKNOWN, so an earlier FAILED or DISABLED result is kept even
        // when a later attempt reuses the connection.
        if (this.mConnectionReuseFlag == ConnReuseFlag.UNKNOWN) {
            this.mConnectionReuseFlag = ConnReuseFlag.SUCCESS;
        }
    }

    public int getConnectionReuseFlag() {
        return mConnectionReuseFlag;
    }

    public boolean isRetryDenial() {
        return mRetryDenial;
    }

    public void setRetryDenial(boolean retryDenial) {
        mRetryDenial = retryDenial;
    }
}
