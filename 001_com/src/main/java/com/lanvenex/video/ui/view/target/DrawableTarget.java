package com.lanvenex.video.ui.view.target;

import android.graphics.drawable.Drawable;

/**
 * A component that takes a loaded image: onDrawableReady hands it the drawable (the side status
 * bar components put it on their avatar or icon).
 */
public interface DrawableTarget {
    void onDrawableReady(Drawable drawable);
}
