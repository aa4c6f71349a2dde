/*
 * Fills an SVIPPanelPayLogoTextRectComponent with logo and background from ImageComponent and four
 * MarqueeTextDrawable texts: title, badgeTitle, subtitle and badgeSubtitle. It returns all six on
 * detach in attach order.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class SVIPPanelPayLogoTextRectBinder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        SVIPPanelPayLogoTextRectComponent component = (SVIPPanelPayLogoTextRectComponent) state;
        component.logo = ImageComponent.obtain();
        component.background = ImageComponent.obtain();
        component.title = MarqueeTextDrawable.obtain();
        // Title and subtitle each have a separate badge text object, and each of the four is
        // reinitialized on its own in onDetached.
        component.badgeTitle = MarqueeTextDrawable.obtain();
        component.subtitle = MarqueeTextDrawable.obtain();
        component.badgeSubtitle = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        SVIPPanelPayLogoTextRectComponent component = (SVIPPanelPayLogoTextRectComponent) state;
        // The two images are returned first, then the four texts.
        ImageComponent.release(component.logo);
        ImageComponent.release(component.background);
        MarqueeTextDrawable.reinitialize(component.title);
        MarqueeTextDrawable.reinitialize(component.badgeTitle);
        MarqueeTextDrawable.reinitialize(component.subtitle);
        MarqueeTextDrawable.reinitialize(component.badgeSubtitle);
    }
}
