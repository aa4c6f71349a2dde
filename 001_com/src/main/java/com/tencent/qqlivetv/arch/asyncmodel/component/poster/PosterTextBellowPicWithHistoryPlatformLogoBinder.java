/*
 * Creates twelve drawable parts for a PosterTextBellowPicWithHistoryPlatformLogoComponent on
 * attach and returns each on detach, both times after the PosterComponentState step. Six
 * MarqueeTextDrawable texts come as three pairs: title, subtitle and tag, each with an alt twin.
 * Six ImageComponent layers cover an icon, the platform logo, an overlay, a badge, a bottom bar
 * and a focus background.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class PosterTextBellowPicWithHistoryPlatformLogoBinder extends PosterComponentState {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PosterTextBellowPicWithHistoryPlatformLogoComponent target = (PosterTextBellowPicWithHistoryPlatformLogoComponent) component;
        target.titleText = MarqueeTextDrawable.obtain();
        target.altTitleText = MarqueeTextDrawable.obtain();
        target.subtitleText = MarqueeTextDrawable.obtain();
        target.altSubtitleText = MarqueeTextDrawable.obtain();
        target.tagText = MarqueeTextDrawable.obtain();
        target.altTagText = MarqueeTextDrawable.obtain();
        target.iconImage5 = ImageComponent.create();
        target.platformLogo = ImageComponent.create();
        target.overlayImage3 = ImageComponent.create();
        target.badgeImage = ImageComponent.create();
        target.bottomBar = ImageComponent.create();
        target.focusBackground = ImageComponent.create();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PosterTextBellowPicWithHistoryPlatformLogoComponent target = (PosterTextBellowPicWithHistoryPlatformLogoComponent) component;
        // Teardown follows the creation order exactly: texts go through reinitialize first, then
        // images through release. A part added to onAttached needs a matching line here, or it is
        // never passed back.
        MarqueeTextDrawable.reinitialize(target.titleText);
        MarqueeTextDrawable.reinitialize(target.altTitleText);
        MarqueeTextDrawable.reinitialize(target.subtitleText);
        MarqueeTextDrawable.reinitialize(target.altSubtitleText);
        MarqueeTextDrawable.reinitialize(target.tagText);
        MarqueeTextDrawable.reinitialize(target.altTagText);
        ImageComponent.release(target.iconImage5);
        ImageComponent.release(target.platformLogo);
        ImageComponent.release(target.overlayImage3);
        ImageComponent.release(target.badgeImage);
        ImageComponent.release(target.bottomBar);
        ImageComponent.release(target.focusBackground);
    }
}
