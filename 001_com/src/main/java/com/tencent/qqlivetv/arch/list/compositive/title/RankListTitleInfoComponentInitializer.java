/*
 * Attach and detach hook for RankListTitleInfoComponent. On attach it obtains the six child
 * elements and stores them in the component's fields. On detach it passes those same fields to
 * ImageComponent.recycle or MarqueeTextDrawable.reinitialize, matching the factory each one came
 * from. The host is cast directly, so any other type fails with a ClassCastException.
 */
package com.tencent.qqlivetv.arch.list.compositive.title;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class RankListTitleInfoComponentInitializer extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        RankListTitleInfoComponent rankListTitleInfoComponent = (RankListTitleInfoComponent) host;
        // These assignments must happen before the component's onConfigure and setters run, since
        // those dereference the fields.
        rankListTitleInfoComponent.posterImage = ImageComponent.obtain();
        rankListTitleInfoComponent.titleText = MarqueeTextDrawable.obtain();
        rankListTitleInfoComponent.iconImage = ImageComponent.obtain();
        rankListTitleInfoComponent.tagImage = ImageComponent.obtain();
        rankListTitleInfoComponent.subtitleText = MarqueeTextDrawable.obtain();
        rankListTitleInfoComponent.badgeImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        RankListTitleInfoComponent rankListTitleInfoComponent = (RankListTitleInfoComponent) host;
        // Each field is handed back through the same class that produced it in onAttached: image
        // elements are recycled and text elements reinitialized.
        ImageComponent.recycle(rankListTitleInfoComponent.posterImage);
        MarqueeTextDrawable.reinitialize(rankListTitleInfoComponent.titleText);
        ImageComponent.recycle(rankListTitleInfoComponent.iconImage);
        ImageComponent.recycle(rankListTitleInfoComponent.tagImage);
        MarqueeTextDrawable.reinitialize(rankListTitleInfoComponent.subtitleText);
        ImageComponent.recycle(rankListTitleInfoComponent.badgeImage);
    }
}
