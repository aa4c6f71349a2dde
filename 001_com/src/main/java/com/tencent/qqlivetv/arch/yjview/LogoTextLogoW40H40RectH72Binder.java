/*
 * Wires eight drawables into a LogoTextLogoW40H40RectH72Component: five ImageComponent fields,
 * titleView and subtitleView from MarqueeTextDrawable, and roundImage from AnimatedDrawableView.
 * onDetached returns them field by field in attach order, each to the class that produced it.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextLogoW40H40RectH72Binder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        LogoTextLogoW40H40RectH72Component component = (LogoTextLogoW40H40RectH72Component) state;
        component.backgroundImage = ImageComponent.obtain();
        component.highlightImage = ImageComponent.obtain();
        component.titleView = MarqueeTextDrawable.obtain();
        component.subtitleView = MarqueeTextDrawable.obtain();
        component.focusBadgeImage = ImageComponent.obtain();
        // roundImage is the one AnimatedDrawableView here, created between focusBadgeImage and the
        // logo images; its return call sits at the same position in onDetached.
        component.roundImage = AnimatedDrawableView.obtain();
        component.logoImage = ImageComponent.obtain();
        component.logoHighlightImage = ImageComponent.obtain();
    }

    /**
     * Removing a line here leaves that field's object without a release or reinitialize call from
     * this class, so keep both lists in step.
     */
    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        LogoTextLogoW40H40RectH72Component component = (LogoTextLogoW40H40RectH72Component) state;
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.highlightImage);
        MarqueeTextDrawable.reinitialize(component.titleView);
        MarqueeTextDrawable.reinitialize(component.subtitleView);
        ImageComponent.release(component.focusBadgeImage);
        AnimatedDrawableView.release(component.roundImage);
        ImageComponent.release(component.logoImage);
        ImageComponent.release(component.logoHighlightImage);
    }
}
