/*
 * Gives a CPLogoTextLogoBgH56Component its four images and one marquee text on attach, and returns
 * the same five objects on detach, each through the static method of the class that produced it.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextLogoBgH56Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        CPLogoTextLogoBgH56Component component = (CPLogoTextLogoBgH56Component) host;
        component.leftImage = ImageComponent.obtain();
        component.rightImage = ImageComponent.obtain();
        component.bgImage = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
    }

    /**
     * Fields are handed back in the same order they were filled; a field added to onAttached needs
     * a matching call here so it is returned on detach.
     */
    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        CPLogoTextLogoBgH56Component component = (CPLogoTextLogoBgH56Component) host;
        ImageComponent.release(component.leftImage);
        ImageComponent.release(component.rightImage);
        ImageComponent.release(component.bgImage);
        ImageComponent.release(component.logoImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
    }
}
