package com.tencent.ads.tvkbridge.data;

public class QAdEventParams {

    public QAdEventParams(int value, int value1, int value2, String string3, Object value4) {
    }

    public Object msg;

    public Object arg1;

    public Object arg2;

    public Object arg3;

    public Object obj;
}
