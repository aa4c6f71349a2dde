package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Gives LogoTextCurveH56WithIconComponent a background, a title and two icon images.
 */
public class LogoTextCurveH56WithIconAllocator extends LordaTo {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        LogoTextCurveH56WithIconComponent component = (LogoTextCurveH56WithIconComponent) obj;
        component.bgImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.iconImage = ImageComponent.obtain();
        // The focused icon is its own pooled image, separate from iconImage.
        component.focusIconImage = ImageComponent.obtain();

    }

    /**
     * All four fields are returned, including focusIconImage.
     */
    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        LogoTextCurveH56WithIconComponent component = (LogoTextCurveH56WithIconComponent) obj;
        ImageComponent.release(component.bgImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        ImageComponent.release(component.iconImage);
        ImageComponent.release(component.focusIconImage);
    }
}
