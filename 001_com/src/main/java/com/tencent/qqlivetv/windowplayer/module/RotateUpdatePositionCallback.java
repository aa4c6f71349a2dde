/*
 * Receives each per-second position tick and player errors.
 */
package com.tencent.qqlivetv.windowplayer.module;

public interface RotateUpdatePositionCallback {

    void onPositionChanged();
    void onPlayerError();
}
