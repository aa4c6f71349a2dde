/*
 * Lets a status bar read its layout type and focus position, and report animation.
 */
package com.tencent.qqlivetv.statusbar.base;

public interface StatusBarCallback {
    int getLayoutType();
    void setAnimating(boolean isAnimating);

    int getFocusPosition();
}
