/*
 * Fills a LogoTextViewRectH80Component with the same four fields as the H108 allocator: two
 * marquee texts, a background image and a logo image. Each is returned on detach through the class
 * that created it.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextViewRectH80Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        // The base attach runs before the cast; a host of another type throws ClassCastException
        // at the cast.
        super.onAttached(host);
        LogoTextViewRectH80Component component = (LogoTextViewRectH80Component) host;
        component.primaryText = MarqueeTextDrawable.obtain();
        component.secondaryText = MarqueeTextDrawable.obtain();
        component.backgroundImage = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        LogoTextViewRectH80Component component = (LogoTextViewRectH80Component) host;
        MarqueeTextDrawable.reinitialize(component.primaryText);
        MarqueeTextDrawable.reinitialize(component.secondaryText);
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.logoImage);
    }
}
