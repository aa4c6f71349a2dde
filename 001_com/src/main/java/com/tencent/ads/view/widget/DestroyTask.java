package com.tencent.ads.view.widget;

public class DestroyTask {


    public DestroyTask(WidgetAdController widgetAdController) {
    }
    // from com/tencent/ads/view/widget/WidgetAdController.java: Thread thread = new Thread(new DestroyTask(this), "Ad_DESTORY");
}
