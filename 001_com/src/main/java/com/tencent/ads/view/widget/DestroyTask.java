package com.tencent.ads.view.widget;

/**
 * Runs off the main thread when a widget ad controller is destroyed: drops the ads it tracked,
 * once their monitor report has been made.
 */
public class DestroyTask implements Runnable {

    private final WidgetAdController owner;

    public DestroyTask(WidgetAdController widgetAdController) {
        this.owner = widgetAdController;
    }

    @Override
    public void run() {
        owner.resetData();
    }
}
