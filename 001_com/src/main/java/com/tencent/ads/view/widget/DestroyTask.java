package com.tencent.ads.view.widget;

public class DestroyTask {

    public DestroyTask(WidgetAdController widgetAdController) {
    }
}
