package com.tencent.qqlive.mediaplayer.vr.render;

/**
 * Offscreen target for the anti-distortion pass. Offscreen rendering is not available in this build:
 * binding leaves drawing on the screen and there is no output texture (0).
 */
public class VRRenderingCache {

    public void bind(int width, int height) {
    }

    public void unbind() {
    }

    public int getTextureOutput() {
        return 0;
    }
}
