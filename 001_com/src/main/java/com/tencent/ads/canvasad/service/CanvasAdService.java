package com.tencent.ads.canvasad.service;

public class CanvasAdService {

    private static final CanvasAdService INSTANCE = new CanvasAdService();

    public static CanvasAdService getInstance() {
        return INSTANCE;
    }
}
