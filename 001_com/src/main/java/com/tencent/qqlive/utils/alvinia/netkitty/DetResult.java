/*
 * Carries the outcome of one detection to the delivery side: either a status, possibly marked as
 * served from cache, or an error with no status.
 */
package com.tencent.qqlive.utils.alvinia.netkitty;

/**
 *  检测结果
 */
public class DetResult {
    public interface SimpleResultCallback {
        void onResult(boolean fromCache, NetStatus netStatus);
    }

    public interface ResultCallback {
        void onResult(boolean fromCache, NetStatus netStatus, NetKittyError errorMsg);
    }

    /** 检测结果 */
    private NetStatus status;

    /** 报错信息 */
    private NetKittyError error;

    /** 缓存命中标示符 */
    private boolean fromCache = false;

    /** 成功的检测结果 */
    public DetResult(final NetStatus status) {
        this.status = status;
        this.error = null;
    }

    /** 失败的检测结果 */
    public DetResult(final NetKittyError error) {
        this.status = null;
        this.error = error;
    }

    /** 缓存命中 */
    public DetResult(NetStatus status, boolean fromCache) {
        this.status = status;
        this.error = null;
        this.fromCache = fromCache;
    }

    public static DetResult ofError(NetKittyError error) {
        return new DetResult(error);
    }

    public NetKittyError getError() {
        return error;
    }

    public NetStatus getStatus() {
        return status;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * Success needs no error, a non-null status, and status.succ true. A detection that ran but
     * reported succ false therefore counts as a failure and goes to the full callback.
     */
    public boolean isSuccess() {
        return (null == error && status != null && status.succ);
    }
}
