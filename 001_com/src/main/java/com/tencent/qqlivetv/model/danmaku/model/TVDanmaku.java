package com.tencent.qqlivetv.model.danmaku.model;

/**
 * A danmaku as the GL renderer draws it; every one is drawn with the same shader pair, loaded once
 * by TVDanmakuController.
 */
public class TVDanmaku {
    private static volatile String sVertexShader;
    private static volatile String sFragmentShader;

    public static void setStaticShader(String vertexShader, String fragmentShader) {
        sVertexShader = vertexShader;
        sFragmentShader = fragmentShader;
    }
}
