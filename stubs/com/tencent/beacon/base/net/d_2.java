// Stand-in for the Beacon SDK's minified d_2: why a network request failed, as passed to Callback.onFailure.
package com.tencent.beacon.base.net;

public class d_2 {

    public final String name;
    public final String code;
    public final int status;
    public final String msg;
    public final Throwable throwable;

    public d_2(String name, String code, int status, String msg, Throwable throwable) {
        this.name = name;
        this.code = code;
        this.status = status;
        this.msg = msg;
        this.throwable = throwable;
    }
}
