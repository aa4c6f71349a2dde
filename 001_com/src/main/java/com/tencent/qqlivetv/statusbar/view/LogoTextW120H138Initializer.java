/*
 * Gives a LogoTextW120H138Component its seven drawable elements on attach, each taken from the
 * static obtain method of its element type, and returns the same seven on detach, images through
 * recycle and marquee texts through reinitialize. The two lists match field by field, so an
 * element field added to one method needs its counterpart in the other.
 */
package com.tencent.qqlivetv.statusbar.view;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

public class LogoTextW120H138Initializer extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        LogoTextW120H138Component p = (LogoTextW120H138Component) host;
        p.backgroundCanvas = ImageComponent.obtain();
        p.outerBorder = ImageComponent.obtain();
        p.outerShadow = ImageComponent.obtain();
        p.titleText = MarqueeTextDrawable.obtain();
        p.subtitleText = MarqueeTextDrawable.obtain();
        p.logoImage = ImageComponent.obtain();
        p.logoImageOverlay = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        LogoTextW120H138Component p = (LogoTextW120H138Component) host;
        ImageComponent.recycle(p.backgroundCanvas);
        ImageComponent.recycle(p.outerBorder);
        ImageComponent.recycle(p.outerShadow);
        MarqueeTextDrawable.reinitialize(p.titleText);
        MarqueeTextDrawable.reinitialize(p.subtitleText);
        ImageComponent.recycle(p.logoImage);
        ImageComponent.recycle(p.logoImageOverlay);
    }
}
