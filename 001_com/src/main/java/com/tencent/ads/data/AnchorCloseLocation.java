package com.tencent.ads.data;

public class AnchorCloseLocation {

    public double bottom;

    public double left;

    public double right;

    public double top;

    public double height;

    public double width;
}
