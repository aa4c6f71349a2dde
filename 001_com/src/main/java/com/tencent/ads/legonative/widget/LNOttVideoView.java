package com.tencent.ads.legonative.widget;

public class LNOttVideoView {

    public static Object type;
}
