package com.lanvenex.video.ui.view.iface;

import android.graphics.drawable.Drawable;

/**
 * A component whose background drawable can be set from outside.
 */
public interface IBackgroundComponent {

    void setBgDrawable(Drawable drawable);
}
