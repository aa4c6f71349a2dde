/*
 * Gives a CPLogoTextViewRectH40Component one logo image and one marquee text on attach, and
 * returns both on detach: the image through ImageComponent.release and the text through
 * MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextViewRectH40Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        // The base attach runs before the host is cast and its fields are set.
        super.onAttached(host);
        CPLogoTextViewRectH40Component component = (CPLogoTextViewRectH40Component) host;
        component.logoImage = ImageComponent.obtain();
        component.logoText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        CPLogoTextViewRectH40Component component = (CPLogoTextViewRectH40Component) host;
        ImageComponent.release(component.logoImage);
        MarqueeTextDrawable.reinitialize(component.logoText);
    }
}
