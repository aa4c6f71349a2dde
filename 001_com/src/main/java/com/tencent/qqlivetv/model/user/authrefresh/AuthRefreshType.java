/*
 * Two auth refresh kinds, normal and account change, carrying the codes 0 and 1 through getValue.
 */
package com.tencent.qqlivetv.model.user.authrefresh;

/**
 * auth刷新类型
 */
public enum AuthRefreshType {
    /**
     * 普通
     */
    NORMAL(0),
    /**
     * 帐号变化
     */
    ACCOUNT_CHANGE(1);

    private int value;

    AuthRefreshType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
