/*
 * Gives a CPLogoTextRectW260H96Component a poster image, a marquee title, a logo image and an
 * AnimatedDrawableView mask on attach, and returns those four on detach.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextRectW260H96Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        CPLogoTextRectW260H96Component component = (CPLogoTextRectW260H96Component) host;
        component.posterImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.logoImage = ImageComponent.obtain();
        component.maskImage = AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // Each field goes back through the class that created it (ImageComponent,
        // MarqueeTextDrawable or AnimatedDrawableView), in the order the fields were filled.
        super.onDetached(host);
        CPLogoTextRectW260H96Component component = (CPLogoTextRectW260H96Component) host;
        ImageComponent.release(component.posterImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        ImageComponent.release(component.logoImage);
        AnimatedDrawableView.release(component.maskImage);
    }
}
