/*
 * Fills the same twelve fields as CPLogoTextViewW260H146Allocator, but for a
 * CPLogoTextViewW556H146Component host: eight ImageComponent images, an AnimatedDrawableView
 * poster and three marquee texts. All of them are handed back on detach in the order they were
 * obtained.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextViewW556H146Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        // The base attach completes before the cast, so a host of the wrong type throws
        // ClassCastException only after that attach.
        super.onAttached(host);
        CPLogoTextViewW556H146Component component = (CPLogoTextViewW556H146Component) host;
        component.outerGlow = ImageComponent.obtain();
        component.cardBackground = ImageComponent.obtain();
        component.wideGlow = ImageComponent.obtain();
        component.focusImage = ImageComponent.obtain();
        component.focusMask = ImageComponent.obtain();
        component.tagImage = ImageComponent.obtain();
        component.iconImage = ImageComponent.obtain();
        component.iconMask = ImageComponent.obtain();
        // posterImage is the only AnimatedDrawableView here, and its matching call on detach is
        // AnimatedDrawableView.release.
        component.posterImage = AnimatedDrawableView.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.descText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // A field added in onAttached needs its own release or reinitialize call here, using the
        // same class that obtained it.
        super.onDetached(host);
        CPLogoTextViewW556H146Component component = (CPLogoTextViewW556H146Component) host;
        ImageComponent.release(component.outerGlow);
        ImageComponent.release(component.cardBackground);
        ImageComponent.release(component.wideGlow);
        ImageComponent.release(component.focusImage);
        ImageComponent.release(component.focusMask);
        ImageComponent.release(component.tagImage);
        ImageComponent.release(component.iconImage);
        ImageComponent.release(component.iconMask);
        AnimatedDrawableView.release(component.posterImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        MarqueeTextDrawable.reinitialize(component.descText);
    }
}
