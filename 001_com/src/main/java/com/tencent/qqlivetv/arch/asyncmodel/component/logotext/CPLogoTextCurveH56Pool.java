/*
 * Equips a CPLogoTextCurveH56Component with background, icon and sub-icon images and a marquee
 * title on attach, and releases the same four objects on detach. Unlike the adaptive variant, it
 * has no focus image. Each hook calls the base class before touching the fields.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextCurveH56Pool extends LordaTo {

    @Override
    public void onAttached(Object owner) {
        super.onAttached(owner);
        CPLogoTextCurveH56Component component = (CPLogoTextCurveH56Component) owner;
        component.backgroundImage = ImageComponent.obtain();
        component.iconImage = ImageComponent.obtain();
        component.subIconImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object owner) {
        super.onDetached(owner);
        // Detach expects the same owner type as attach; a mismatched object fails this cast with
        // ClassCastException.
        CPLogoTextCurveH56Component component = (CPLogoTextCurveH56Component) owner;
        ImageComponent.recycle(component.backgroundImage);
        ImageComponent.recycle(component.iconImage);
        ImageComponent.recycle(component.subIconImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
    }
}
