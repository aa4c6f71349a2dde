/*
 * Fills twelve drawable fields of a CPLogoTextViewW260H146Component on attach and returns them on
 * detach: eight images from ImageComponent, one AnimatedDrawableView and three marquee texts. The
 * field set and call order match CPLogoTextViewW556H146Allocator, and only the host type differs,
 * so a change to one layout's fields may need the same change in the other.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextViewW260H146Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        CPLogoTextViewW260H146Component component = (CPLogoTextViewW260H146Component) host;
        component.outerGlow = ImageComponent.obtain();
        component.cardBackground = ImageComponent.obtain();
        component.wideGlow = ImageComponent.obtain();
        component.focusImage = ImageComponent.obtain();
        component.focusMask = ImageComponent.obtain();
        component.tagImage = ImageComponent.obtain();
        component.iconImage = ImageComponent.obtain();
        component.iconMask = ImageComponent.obtain();
        // posterImage is obtained from AnimatedDrawableView, not ImageComponent, and onDetached
        // releases it through AnimatedDrawableView.release to match.
        component.posterImage = AnimatedDrawableView.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.descText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // The base detach runs first, then the twelve fields go back in attach order.
        super.onDetached(host);
        CPLogoTextViewW260H146Component component = (CPLogoTextViewW260H146Component) host;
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
