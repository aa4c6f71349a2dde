package com.tencent.ads.data;

public class AnchorCloseLocation {

    public Object bottom;

    public Object left;

    public Object right;

    public Object top;

    public Object height;

    public Object width;
}
