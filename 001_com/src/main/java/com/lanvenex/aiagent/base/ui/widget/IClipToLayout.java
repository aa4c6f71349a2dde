package com.lanvenex.aiagent.base.ui.widget;

/**
 * Marks a container that limits how far NinePatchClippedView turns off its ancestors' clipping.
 */
public interface IClipToLayout {
}
