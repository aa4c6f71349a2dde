/*
 * Receives a draw-mode switch, as DrawModeController forwards to children.
 */
package com.lanvenex.video.ui.widget;

public interface DrawModeAware {
    void setDrawMode(boolean drawMode);
}
