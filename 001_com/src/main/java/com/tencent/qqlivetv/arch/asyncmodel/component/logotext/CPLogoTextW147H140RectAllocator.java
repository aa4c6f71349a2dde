/*
 * Adds a left badge image, a marquee description text and a tag image to a
 * CPLogoTextW147H140RectComponent on attach, and returns them on detach, on top of whatever
 * LogoTextRectComponentState handles.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.LogoTextRectComponentState;

/**
 * Extends LogoTextRectComponentState, not LordaTo, so super.onAttached may fill other fields before
 * the three added here.
 */
public class CPLogoTextW147H140RectAllocator extends LogoTextRectComponentState{
    @Override
    public void onAttached(Object host) {
        // The super call comes first so the inherited attach is complete before the three extra
        // fields are set.
        super.onAttached(host);
        CPLogoTextW147H140RectComponent component = (CPLogoTextW147H140RectComponent) host;
        component.leftBadge = ImageComponent.obtain();
        component.descText = MarqueeTextDrawable.obtain();
        component.tagImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // Mirrors attach: the inherited detach runs first, then the three extra fields go back.
        super.onDetached(host);
        CPLogoTextW147H140RectComponent component = (CPLogoTextW147H140RectComponent) host;
        ImageComponent.release(component.leftBadge);
        MarqueeTextDrawable.reinitialize(component.descText);
        ImageComponent.release(component.tagImage);
    }
}
