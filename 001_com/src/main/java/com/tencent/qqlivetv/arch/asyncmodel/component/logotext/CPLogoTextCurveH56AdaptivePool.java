/*
 * Equips a CPLogoTextCurveH56AdaptiveComponent with four images (background, focus, icon and
 * sub-icon) plus a marquee title when it is attached, and releases them on detach. Each hook calls
 * the base class first. Images pair ImageComponent.obtain with recycle, and the title pairs
 * MarqueeTextDrawable.obtain with reinitialize.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextCurveH56AdaptivePool extends LordaTo {

    @Override
    public void onAttached(Object owner) {
        super.onAttached(owner);
        // The owner must be a CPLogoTextCurveH56AdaptiveComponent; any other object makes this
        // cast throw ClassCastException.
        CPLogoTextCurveH56AdaptiveComponent component = (CPLogoTextCurveH56AdaptiveComponent) owner;
        component.backgroundImage = ImageComponent.obtain();
        component.focusImage = ImageComponent.obtain();
        component.iconImage = ImageComponent.obtain();
        component.subIconImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object owner) {
        super.onDetached(owner);
        CPLogoTextCurveH56AdaptiveComponent component = (CPLogoTextCurveH56AdaptiveComponent) owner;
        ImageComponent.recycle(component.backgroundImage);
        ImageComponent.recycle(component.focusImage);
        ImageComponent.recycle(component.iconImage);
        ImageComponent.recycle(component.subIconImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
    }
}
