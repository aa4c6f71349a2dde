package com.tencent.qqlive.mediaplayer.gpupostprocessor.config;

/**
 * Hands the post-processing render core and its filters the editor config in force.
 */
public interface IVEConfigChooser {
    VideoEditorConfig getVRConfig();
}
