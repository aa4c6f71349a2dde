/*
 * Attaches eight drawables to a CPLogoTextLogoW56H56RectH96Component and detaches them again: five
 * images from ImageComponent, two marquee texts and one AnimatedDrawableView for clipView.
 * onDetached walks the fields in the same order as onAttached.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextLogoW56H56RectH96Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        CPLogoTextLogoW56H56RectH96Component component = (CPLogoTextLogoW56H56RectH96Component) host;
        component.leftBg = ImageComponent.obtain();
        component.rightBg = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.tagImage = ImageComponent.obtain();
        // clipView is the only field here taken from AnimatedDrawableView, so on detach it goes
        // back through AnimatedDrawableView.release rather than ImageComponent.release.
        component.clipView = AnimatedDrawableView.obtain();
        component.leftImage = ImageComponent.obtain();
        component.rightImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // The base class detach runs first, before any of these fields is handed back.
        super.onDetached(host);
        CPLogoTextLogoW56H56RectH96Component component = (CPLogoTextLogoW56H56RectH96Component) host;
        ImageComponent.release(component.leftBg);
        ImageComponent.release(component.rightBg);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        ImageComponent.release(component.tagImage);
        AnimatedDrawableView.release(component.clipView);
        ImageComponent.release(component.leftImage);
        ImageComponent.release(component.rightImage);
    }
}
