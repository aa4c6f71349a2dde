/*
 * Sets up a PosterHighLightTextBellowPicLeftNavComponent with three marquee text parts (title,
 * subtitle, tag) and two image parts (background, bottom shade) after the PosterComponentState
 * parent attaches. onDetached returns all five, text through reinitialize and images through
 * release, once the parent has detached.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class PosterHighLightBinder extends PosterComponentState {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PosterHighLightTextBellowPicLeftNavComponent c = (PosterHighLightTextBellowPicLeftNavComponent) component;
        c.titleText = MarqueeTextDrawable.obtain();
        c.subtitleText = MarqueeTextDrawable.obtain();
        // All text parts are obtained before the image parts, and onDetached keeps that same order
        // when returning them.
        c.tagText = MarqueeTextDrawable.obtain();
        c.background = ImageComponent.obtain();
        c.bottomShade = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PosterHighLightTextBellowPicLeftNavComponent c = (PosterHighLightTextBellowPicLeftNavComponent) component;
        MarqueeTextDrawable.reinitialize(c.titleText);
        MarqueeTextDrawable.reinitialize(c.subtitleText);
        MarqueeTextDrawable.reinitialize(c.tagText);
        // Image parts use release, not reinitialize, which matches their ImageComponent.obtain
        // source.
        ImageComponent.release(c.background);
        ImageComponent.release(c.bottomShade);
    }
}
