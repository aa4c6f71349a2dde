/*
 * Places that can trigger an auth refresh, each carrying a string code read through getValue.
 */
package com.tencent.qqlivetv.model.user.authrefresh;

/**
 * auth刷新触发场景
 */
public enum AuthRefreshSource {
    REFRESH_SOURCE_APP("app"),
    REFRESH_SOURCE_NATIVE_SWITCH("native_switch"),
    REFRESH_SOURCE_APP_START("start_app");


    private String value;

    AuthRefreshSource(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
