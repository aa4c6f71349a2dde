/*
 * Adds a Rect getter to the drawable and tag operations.
 */
package com.lanvenex.video.kit;

import android.graphics.Rect;

public interface DrawableRectTagSetter extends DrawableTagSetter {
    Rect getRect();
}
