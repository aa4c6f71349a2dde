package com.tencent.ads.canvasad.service;

/**
 * Settings of the canvas (lego native) ad pages. They come with the ad service's answers, and
 * the ad service stand-in sends none, so no statistics address is known (null).
 */
public class CanvasAdConfig {

    private static final CanvasAdConfig INSTANCE = new CanvasAdConfig();

    private volatile String statUrl;

    public static CanvasAdConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Where the page's close statistics are sent.
     */
    public String getStatUrl() {
        return statUrl;
    }
}
