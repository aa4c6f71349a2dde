package com.tencent.qqlive.mediaplayer.vr.objects;

import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360Director;

/**
 * A sphere that a VR render draws the video on: sized to the screen, reset when the GL context
 * is lost, and rendered once per eye.
 */
public interface IVRSphere {

    void setWidthAndHeight(int width, int height);

    void reset();

    void render(MD360Director director, int width, int height, int eye);
}
