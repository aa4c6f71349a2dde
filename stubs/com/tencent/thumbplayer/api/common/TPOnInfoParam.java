// Stand-in for the thumbplayer SDK's TPOnInfoParam: the arguments of a player core info event.
package com.tencent.thumbplayer.api.common;

/** The arguments of an info event: a number of each kind, a string and an object. */
public class TPOnInfoParam {
    private long longParam1;
    private float floatParam1;
    private String strParam1;
    private Object objParam;

    public long getLongParam1() {
        return longParam1;
    }

    public float getFloatParam1() {
        return floatParam1;
    }

    public String getStrParam1() {
        return strParam1;
    }

    public Object getObjParam() {
        return objParam;
    }
}
