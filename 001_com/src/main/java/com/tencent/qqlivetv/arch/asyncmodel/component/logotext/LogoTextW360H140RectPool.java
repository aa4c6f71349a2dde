/*
 * Adds the corner mark, badge title and badge icon to what LogoTextRectComponentState sets up for
 * a LogoTextW360H140RectComponent. Attach fills the three fields from ImageComponent.obtain and
 * MarqueeTextDrawable.obtain after the base class has run. Detach runs the base class, then
 * recycles the images and reinitializes the title.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import com.tencent.qqlivetv.arch.asyncmodel.component.LogoTextRectComponentState;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextW360H140RectPool extends LogoTextRectComponentState {

    @Override
    public void onAttached(Object owner) {
        super.onAttached(owner);
        LogoTextW360H140RectComponent component = (LogoTextW360H140RectComponent) owner;
        component.badgeImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.badgeIcon = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object owner) {
        super.onDetached(owner);
        LogoTextW360H140RectComponent component = (LogoTextW360H140RectComponent) owner;
        ImageComponent.recycle(component.badgeImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        ImageComponent.recycle(component.badgeIcon);
    }
}
