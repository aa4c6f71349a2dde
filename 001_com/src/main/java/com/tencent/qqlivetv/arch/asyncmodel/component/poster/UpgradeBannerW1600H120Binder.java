/*
 * Equips an UpgradeBannerW1600H120Component with ten parts after the LottieComponentState parent
 * attaches: five image parts, two NetworkImageNode parts and three marquee text parts. onDetached
 * returns all ten after the parent's detach, walking the fields in the same order as onAttached.
 * Each field goes back through the class that obtained it.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.score.NetworkImageNode;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

public class UpgradeBannerW1600H120Binder extends LottieComponentState {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        UpgradeBannerW1600H120Component c = (UpgradeBannerW1600H120Component) component;
        c.backgroundImage = ImageComponent.obtain();
        // The poster and poster badge come from NetworkImageNode, not ImageComponent, so they need
        // NetworkImageNode.release in onDetached.
        c.posterView = NetworkImageNode.obtain();
        c.posterBadgeView = NetworkImageNode.obtain();
        c.titleText = MarqueeTextDrawable.obtain();
        c.decorImage = ImageComponent.obtain();
        c.subtitleText = MarqueeTextDrawable.obtain();
        c.iconImage = ImageComponent.obtain();
        c.iconBackground = ImageComponent.obtain();
        c.versionText = MarqueeTextDrawable.obtain();
        c.shadowImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        UpgradeBannerW1600H120Component c = (UpgradeBannerW1600H120Component) component;
        ImageComponent.release(c.backgroundImage);
        // These two fields must use NetworkImageNode.release because they were obtained from
        // NetworkImageNode, unlike the other images.
        NetworkImageNode.release(c.posterView);
        NetworkImageNode.release(c.posterBadgeView);
        MarqueeTextDrawable.reinitialize(c.titleText);
        ImageComponent.release(c.decorImage);
        MarqueeTextDrawable.reinitialize(c.subtitleText);
        ImageComponent.release(c.iconImage);
        ImageComponent.release(c.iconBackground);
        // The version text is returned with reinitialize, like the other two marquee text fields.
        MarqueeTextDrawable.reinitialize(c.versionText);
        ImageComponent.release(c.shadowImage);
    }

}
