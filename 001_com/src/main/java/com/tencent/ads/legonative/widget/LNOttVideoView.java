package com.tencent.ads.legonative.widget;

public class LNOttVideoView {


    public static Object type;  // TYPE?  // LNOttVideoView.type = headInfo.optInt("videoRender", AdStrategyManager.getInstance().getCanvasVideoLevel());
}
