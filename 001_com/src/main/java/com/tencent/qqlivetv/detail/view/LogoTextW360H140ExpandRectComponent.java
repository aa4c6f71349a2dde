package com.tencent.qqlivetv.detail.view;

import android.graphics.drawable.Drawable;

/**
 * The 360-wide expanding logo-and-text card. Its elements are handed in by
 * LogoTextW360H140ExpandRectBinder.
 */
public class LogoTextW360H140ExpandRectComponent extends LogoTextExpandRectComponent {

    public void setFocusIconDrawable(Drawable drawable) {
        setFocusFrame(drawable);
    }
}
