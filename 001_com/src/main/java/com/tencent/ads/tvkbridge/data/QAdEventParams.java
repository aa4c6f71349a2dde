package com.tencent.ads.tvkbridge.data;

/**
 * A player event kept to be handled later: its code, its two int arguments, its message and its
 * object.
 */
public class QAdEventParams {

    public QAdEventParams(int msg, int arg1, int arg2, String arg3, Object obj) {
        this.msg = msg;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.obj = obj;
    }

    public int msg;

    public int arg1;

    public int arg2;

    public String arg3;

    public Object obj;
}
