/*
 * Fills the six drawable fields of a CPLogoTextCurveH72Component when it is attached, and hands
 * them back when it is detached. Three of them come from ImageComponent.obtain and go back through
 * ImageComponent.release. The other three come from MarqueeTextDrawable.obtain and go back through
 * MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextCurveH72Allocator extends LordaTo {
    /**
     * The host must be a CPLogoTextCurveH72Component, or the cast throws ClassCastException after
     * the base attach has already run.
     */
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        CPLogoTextCurveH72Component component = (CPLogoTextCurveH72Component) host;
        component.focusBackground = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
        component.bgImage = ImageComponent.obtain();
        component.primaryText = MarqueeTextDrawable.obtain();
        component.secondaryText = MarqueeTextDrawable.obtain();
        component.badgeText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        CPLogoTextCurveH72Component component = (CPLogoTextCurveH72Component) host;
        ImageComponent.release(component.focusBackground);
        ImageComponent.release(component.logoImage);
        ImageComponent.release(component.bgImage);
        MarqueeTextDrawable.reinitialize(component.primaryText);
        MarqueeTextDrawable.reinitialize(component.secondaryText);
        MarqueeTextDrawable.reinitialize(component.badgeText);
    }
}
