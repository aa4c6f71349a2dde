/*
 * Fills a LogoTextRectW1600H120Component with nine drawables on attach and hands them back on
 * detach: three marquee texts, then six images. The images include separate shadow images for the
 * background and the poster, plus a left and a right icon. onDetached follows the same order as
 * onAttached, texts first.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextRectW1600H120Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        // The base attach runs first; the host is then cast, which throws ClassCastException for
        // any other component type.
        super.onAttached(host);
        LogoTextRectW1600H120Component component = (LogoTextRectW1600H120Component) host;
        component.titleView = MarqueeTextDrawable.obtain();
        component.subtitleView = MarqueeTextDrawable.obtain();
        component.labelView = MarqueeTextDrawable.obtain();
        component.backgroundImage = ImageComponent.obtain();
        component.shadowImage = ImageComponent.obtain();
        component.posterImage = ImageComponent.obtain();
        component.posterShadowImage = ImageComponent.obtain();
        component.iconLeft = ImageComponent.obtain();
        component.iconRight = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // Each of the nine fields gets one call here; a field added in onAttached without a call
        // here is not returned on detach.
        super.onDetached(host);
        LogoTextRectW1600H120Component component = (LogoTextRectW1600H120Component) host;
        MarqueeTextDrawable.reinitialize(component.titleView);
        MarqueeTextDrawable.reinitialize(component.subtitleView);
        MarqueeTextDrawable.reinitialize(component.labelView);
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.shadowImage);
        ImageComponent.release(component.posterImage);
        ImageComponent.release(component.posterShadowImage);
        ImageComponent.release(component.iconLeft);
        ImageComponent.release(component.iconRight);
    }
}
