package com.tencent.qqlive.mediaplayer.vr.config;

/**
 * Hands the renderers the VR config in force, so that a config changed later is read at the next frame.
 */
public interface IVRConfigChooser {
    VRConfig getVRConfig();
}
