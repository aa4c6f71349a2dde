/*
 * Declares the single operation of handing a Drawable to an implementer.
 */
package com.lanvenex.video.kit;

import android.graphics.drawable.Drawable;

public interface DrawableSetter {
    void setDrawable(Drawable drawable);
}
