// Stand-in for the thumbplayer SDK's TPOnInfoParam: the arguments of a player core info event.
package com.tencent.thumbplayer.api.common;

/** The arguments of an info event: two numbers of each kind, two strings and an object. */
public class TPOnInfoParam {
    private long longParam1;
    private long longParam2;
    private float floatParam1;
    private float floatParam2;
    private String strParam1;
    private String strParam2;
    private Object objParam;

    public long getLongParam1() {
        return longParam1;
    }

    public void setLongParam1(long longParam1) {
        this.longParam1 = longParam1;
    }

    public long getLongParam2() {
        return longParam2;
    }

    public void setLongParam2(long longParam2) {
        this.longParam2 = longParam2;
    }

    public float getFloatParam1() {
        return floatParam1;
    }

    public void setFloatParam1(float floatParam1) {
        this.floatParam1 = floatParam1;
    }

    public float getFloatParam2() {
        return floatParam2;
    }

    public void setFloatParam2(float floatParam2) {
        this.floatParam2 = floatParam2;
    }

    public String getStrParam1() {
        return strParam1;
    }

    public void setStrParam1(String strParam1) {
        this.strParam1 = strParam1;
    }

    public String getStrParam2() {
        return strParam2;
    }

    public void setStrParam2(String strParam2) {
        this.strParam2 = strParam2;
    }

    public Object getObjParam() {
        return objParam;
    }

    public void setObjParam(Object objParam) {
        this.objParam = objParam;
    }
}
