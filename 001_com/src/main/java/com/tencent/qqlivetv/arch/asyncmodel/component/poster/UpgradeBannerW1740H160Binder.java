/*
 * Equips an UpgradeBannerW1740H160Component with five image parts and three marquee text parts
 * after the LottieComponentState parent attaches. onDetached returns all eight in the same order
 * after the parent's detach, images through ImageComponent.release and text through
 * MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

public class UpgradeBannerW1740H160Binder extends LottieComponentState {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        UpgradeBannerW1740H160Component c = (UpgradeBannerW1740H160Component) component;
        c.backgroundImage = ImageComponent.obtain();
        c.titleText = MarqueeTextDrawable.obtain();
        c.posterImage = ImageComponent.obtain();
        c.subtitleText = MarqueeTextDrawable.obtain();
        c.iconImage = ImageComponent.obtain();
        // The icon and its border are separate image parts, and each is released on its own in
        // onDetached.
        c.iconBorderImage = ImageComponent.obtain();
        c.versionText = MarqueeTextDrawable.obtain();
        c.shadowImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        UpgradeBannerW1740H160Component c = (UpgradeBannerW1740H160Component) component;
        ImageComponent.release(c.backgroundImage);
        MarqueeTextDrawable.reinitialize(c.titleText);
        ImageComponent.release(c.posterImage);
        MarqueeTextDrawable.reinitialize(c.subtitleText);
        ImageComponent.release(c.iconImage);
        ImageComponent.release(c.iconBorderImage);
        // The version text is the last text part returned; the shadow image that follows closes
        // the list obtained in onAttached.
        MarqueeTextDrawable.reinitialize(c.versionText);
        ImageComponent.release(c.shadowImage);
    }
}
