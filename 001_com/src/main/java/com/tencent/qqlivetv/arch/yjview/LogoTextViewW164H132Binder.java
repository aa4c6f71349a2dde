/*
 * Assigns a LogoTextViewW164H132Component two images and three marquee texts from the static
 * obtain factories when it is attached. When it is detached, those five fields go to
 * ImageComponent.release and MarqueeTextDrawable.reinitialize, with the superclass hook called
 * first each time.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextViewW164H132Binder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        LogoTextViewW164H132Component logoTextViewW164H132Component = (LogoTextViewW164H132Component) object;

        logoTextViewW164H132Component.backgroundImage = ImageComponent.obtain();
        logoTextViewW164H132Component.coverImage = ImageComponent.obtain();
        logoTextViewW164H132Component.titleText = MarqueeTextDrawable.obtain();
        logoTextViewW164H132Component.subtitleText = MarqueeTextDrawable.obtain();
        logoTextViewW164H132Component.highlightText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        LogoTextViewW164H132Component logoTextViewW164H132Component = (LogoTextViewW164H132Component) object;

        // The images go back through release and the texts through reinitialize, matching how each
        // was obtained, so a field added to onAttached needs a matching line here.
        ImageComponent.release(logoTextViewW164H132Component.backgroundImage);
        ImageComponent.release(logoTextViewW164H132Component.coverImage);
        MarqueeTextDrawable.reinitialize(logoTextViewW164H132Component.titleText);
        MarqueeTextDrawable.reinitialize(logoTextViewW164H132Component.subtitleText);
        MarqueeTextDrawable.reinitialize(logoTextViewW164H132Component.highlightText);
    }
}
