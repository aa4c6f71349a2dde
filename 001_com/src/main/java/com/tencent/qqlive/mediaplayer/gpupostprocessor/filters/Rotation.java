package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

/** A rotation of a filter's input picture, clockwise. */
public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
