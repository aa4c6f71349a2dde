/*
 * Result codes of an auth refresh, each paired with a numeric code read through getValue.
 */
package com.tencent.qqlivetv.model.user.authrefresh;

/**
 * auth刷新结果
 */
public enum AuthRefreshRet {
    /**
     * 网络异常
     */
    FAIL_NETWORK_ERROR(-1),
    SUCCESS(0),
    CANCEL_ACCOUNT(104),
    TVSKEY_EXPIRED(12061),
    FVIP_EXPIRED(12071);

    private int value;

    AuthRefreshRet(int value) {

        this.value = value;
    }

    public int getValue() {
        return value;
    }


}
