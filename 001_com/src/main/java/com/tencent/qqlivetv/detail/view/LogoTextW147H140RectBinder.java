/*
 * Extends BaseLogoTextAnimationRectBinder with the two extra elements that
 * LogoTextW147H140RectComponent needs, a badge image and a third caption text. Everything else
 * comes from the base binder.
 */
package com.tencent.qqlivetv.detail.view;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.yjview.BaseLogoTextAnimationRectBinder;

public class LogoTextW147H140RectBinder extends BaseLogoTextAnimationRectBinder {

    @Override
    public void onAttached(Object component) {
        // The base attach goes first, so the inherited elements exist before the two extra fields
        // are filled.
        super.onAttached(component);
        LogoTextW147H140RectComponent comp = (LogoTextW147H140RectComponent) component;
        comp.badgeImage=ImageComponent.obtain();
        comp.captionText3=MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        LogoTextW147H140RectComponent comp = (LogoTextW147H140RectComponent) component;
        ImageComponent.recycle(comp.badgeImage);
        MarqueeTextDrawable.reinitialize(comp.captionText3);
    }
}
