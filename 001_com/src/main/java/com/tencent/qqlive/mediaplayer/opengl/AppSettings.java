package com.tencent.qqlive.mediaplayer.opengl;

/**
 * The renderer quality an EGL config is chosen for: "FASTEST" (16-bit color) or "BEST" (32-bit color
 * with a depth buffer).
 */
public class AppSettings {
    public static final String FASTEST = "FASTEST";
    public static final String BEST = "BEST";

    private final String mRenderer;

    public AppSettings(String renderer) {
        mRenderer = renderer;
    }

    public String getRenderer() {
        return mRenderer;
    }
}
