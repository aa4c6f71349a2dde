/*
 * Declares the one method through which a listener receives a BackgroundColor value.
 */
package com.tencent.qqlivetv.arch.yjviewutils;

import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;

/**
 * 背景取色器回调
 */
public interface BackgroundColorCallback {
    void onBackgroundColor(BackgroundColor backgroundColor);
}
