/*
 * Supplies a LogoTextWithBubbleComponent with six image fields, three marquee text fields and one
 * animated drawable view while it is attached, and returns them on detach. onAttached runs the
 * superclass hook and then fills each field from the static obtain of its type. onDetached runs
 * the superclass hook and then passes the same ten fields to ImageComponent.release,
 * MarqueeTextDrawable.reinitialize or AnimatedDrawableView.release.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextWithBubbleBinder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        // Any other component type fails this cast with ClassCastException.
        LogoTextWithBubbleComponent logoTextWithBubbleComponent = (LogoTextWithBubbleComponent) object;

        logoTextWithBubbleComponent.backgroundImage = ImageComponent.obtain();
        logoTextWithBubbleComponent.coverImage = ImageComponent.obtain();
        logoTextWithBubbleComponent.primaryIcon = ImageComponent.obtain();
        logoTextWithBubbleComponent.secondaryIcon = ImageComponent.obtain();
        logoTextWithBubbleComponent.primaryText = MarqueeTextDrawable.obtain();
        logoTextWithBubbleComponent.secondaryText = MarqueeTextDrawable.obtain();
        logoTextWithBubbleComponent.bubbleText = MarqueeTextDrawable.obtain();
        logoTextWithBubbleComponent.bubbleBackground = ImageComponent.obtain();
        // cornerImage is the only field here built from AnimatedDrawableView, so it must be
        // returned through AnimatedDrawableView.release rather than through the image release.
        logoTextWithBubbleComponent.cornerImage = AnimatedDrawableView.obtain();
        logoTextWithBubbleComponent.cornerBadge = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        LogoTextWithBubbleComponent logoTextWithBubbleComponent = (LogoTextWithBubbleComponent) object;

        ImageComponent.release(logoTextWithBubbleComponent.backgroundImage);
        ImageComponent.release(logoTextWithBubbleComponent.coverImage);
        ImageComponent.release(logoTextWithBubbleComponent.primaryIcon);
        ImageComponent.release(logoTextWithBubbleComponent.secondaryIcon);
        MarqueeTextDrawable.reinitialize(logoTextWithBubbleComponent.primaryText);
        MarqueeTextDrawable.reinitialize(logoTextWithBubbleComponent.secondaryText);
        MarqueeTextDrawable.reinitialize(logoTextWithBubbleComponent.bubbleText);
        ImageComponent.release(logoTextWithBubbleComponent.bubbleBackground);
        // This pairs with the AnimatedDrawableView.obtain call in onAttached.
        AnimatedDrawableView.release(logoTextWithBubbleComponent.cornerImage);
        ImageComponent.release(logoTextWithBubbleComponent.cornerBadge);
    }
}
