package com.tencent.ads.view;

import com.tencent.tads.report.SplashErrorCode;

/**
 * Why an ad request or an ad play ended without an ad (101: no ad for this vid).
 */
public class ErrorCode {

    private final int code;

    private final String msg;

    private boolean noAdForStrategy;

    private SplashErrorCode splashErrorCode;

    public ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isNoAdForStrategy() {
        return noAdForStrategy;
    }

    public SplashErrorCode getSplashErrorCode() {
        return splashErrorCode;
    }

    public void setSplashErrorCode(int code, String msg) {
        this.splashErrorCode = new SplashErrorCode(code, msg);
    }

    @Override
    public String toString() {
        return "ErrorCode[" + code + "] " + msg;
    }
}
