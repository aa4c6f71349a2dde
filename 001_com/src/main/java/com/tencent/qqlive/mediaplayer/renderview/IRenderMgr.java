package com.tencent.qqlive.mediaplayer.renderview;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A GL renderer of YUV frames (VR, post-processing, ad overlays): its surface, filters, rotation and VR
 * settings.
 */
public interface IRenderMgr {

    /** The render settings the player keeps for a renderer. */
    enum VIDEO_RENDER_CONFIG {
        VRPATTERN
    }

    void onSurfaceSizeChanged(int width, int height);

    void drawFrame(byte[] pY, byte[] pU, byte[] pV, int frameWidth, int frameHeight, int width, int height,
            float times, boolean fullscreen, int displayWidth, int displayHeight);

    void drawFrame(ByteBuffer pY, ByteBuffer pU, ByteBuffer pV, int format, int frameWidth, int frameHeight,
            int width, int height, float times, boolean fullscreen, int displayWidth, int displayHeight);

    void prepareRender();

    void stopRender();

    void changeFilter(int filterType);

    void doRotate(float xAngle, float yAngle, float scale);

    void changeVrViewType(int type);

    void setVRConfig(Map<String, String> cfgMap);

    void enableGypsensor(boolean enable);

    void setFilterParam(float value, int filterId);

    void setColorBlindnessType(String blindType);

    void enableAntiDis(boolean enable);

    void enableEyeControl(boolean enable);

    Object getRenderObject();

    boolean isSurfaceReady();
}
