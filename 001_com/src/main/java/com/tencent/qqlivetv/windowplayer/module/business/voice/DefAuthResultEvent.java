/*
 * Pairs a success flag with an integer code for an authorization result; only the code has a
 * getter.
 */
package com.tencent.qqlivetv.windowplayer.module.business.voice;

public class DefAuthResultEvent {


    private boolean success;

    private int code;

    public DefAuthResultEvent(boolean success, int code) {
        this.success = success;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
