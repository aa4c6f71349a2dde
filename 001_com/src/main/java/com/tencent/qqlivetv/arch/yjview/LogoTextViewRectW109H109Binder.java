/*
 * Equips a LogoTextViewRectW109H109Component with one background image and four marquee text
 * fields on attach, and returns them on detach. Both hooks call the superclass before touching any
 * field. onDetached hands back exactly the fields onAttached filled: the image through
 * ImageComponent.release and the texts through MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextViewRectW109H109Binder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        // Any object that is not this component type fails the cast with ClassCastException.
        LogoTextViewRectW109H109Component logoTextViewRectW109H109Component = (LogoTextViewRectW109H109Component) object;

        logoTextViewRectW109H109Component.backgroundImage = ImageComponent.obtain();
        logoTextViewRectW109H109Component.titleView = MarqueeTextDrawable.obtain();
        logoTextViewRectW109H109Component.subtitleView = MarqueeTextDrawable.obtain();
        logoTextViewRectW109H109Component.captionView = MarqueeTextDrawable.obtain();
        logoTextViewRectW109H109Component.footerView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        LogoTextViewRectW109H109Component logoTextViewRectW109H109Component = (LogoTextViewRectW109H109Component) object;

        ImageComponent.release(logoTextViewRectW109H109Component.backgroundImage);
        // The four text views are handed back in the order they were obtained.
        MarqueeTextDrawable.reinitialize(logoTextViewRectW109H109Component.titleView);
        MarqueeTextDrawable.reinitialize(logoTextViewRectW109H109Component.subtitleView);
        MarqueeTextDrawable.reinitialize(logoTextViewRectW109H109Component.captionView);
        MarqueeTextDrawable.reinitialize(logoTextViewRectW109H109Component.footerView);
    }
}
