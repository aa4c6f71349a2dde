package com.lanvenex.video.ui.view.iface;

import android.graphics.drawable.Drawable;

/**
 * A component that draws a background behind its logo, set from outside.
 */
public interface ILogoBackgroundComponent {

    void setLogoBgDrawable(Drawable drawable);
}
