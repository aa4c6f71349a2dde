package com.tencent.qqlivetv.detail.view;

import android.graphics.drawable.Drawable;

/**
 * The 147-wide expanding logo-and-text card. Its elements are handed in by
 * LogoTextW147H140ExpandRectBinder.
 */
public class LogoTextW147H140ExpandRectComponent extends LogoTextExpandRectComponent {

    public void setFocusFrameDrawable(Drawable drawable) {
        setFocusFrame(drawable);
    }
}
