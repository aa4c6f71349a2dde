package com.tencent.tads.report;

/**
 * Event id and message reported for an ad that did not show.
 */
public class SplashErrorCode {

    private final int code;

    private final String msg;

    public SplashErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int a() {
        return code;
    }

    @Override
    public String toString() {
        return code + ":" + msg;
    }
}
