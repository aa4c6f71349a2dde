package com.tencent.ads.canvasad.service;

public class CanvasAdConfig {

    private static final CanvasAdConfig INSTANCE = new CanvasAdConfig();

    public static CanvasAdConfig getInstance() {
        return INSTANCE;
    }
}
