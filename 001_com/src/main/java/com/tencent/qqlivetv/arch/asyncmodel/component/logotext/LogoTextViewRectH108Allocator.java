/*
 * Gives a LogoTextViewRectH108Component two marquee texts, a background image and a logo image on
 * attach, and returns them on detach; LogoTextViewRectH80Allocator does the same for its own host
 * type.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextViewRectH108Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        LogoTextViewRectH108Component component = (LogoTextViewRectH108Component) host;
        component.primaryText = MarqueeTextDrawable.obtain();
        component.secondaryText = MarqueeTextDrawable.obtain();
        component.backgroundImage = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // Runs the base detach, then hands back the texts through MarqueeTextDrawable.reinitialize
        // and the images through ImageComponent.release.
        super.onDetached(host);
        LogoTextViewRectH108Component component = (LogoTextViewRectH108Component) host;
        MarqueeTextDrawable.reinitialize(component.primaryText);
        MarqueeTextDrawable.reinitialize(component.secondaryText);
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.logoImage);
    }
}
