/*
 * Attaches a cover image, a ColorDrawableView info background, title, subtitle and tag texts, and
 * a corner image to a RecommendCardComponent, and returns all six on detach.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class RecommendCardComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The host must be a RecommendCardComponent, and the same cast is repeated in onDetached.
        RecommendCardComponent cardComponent = (RecommendCardComponent) host;
        cardComponent.coverImage = ImageComponent.obtain();
        cardComponent.infoBackground = ColorDrawableView.obtain();
        cardComponent.titleText = MarqueeTextDrawable.obtain();
        cardComponent.subtitleText = MarqueeTextDrawable.obtain();
        cardComponent.tagText = MarqueeTextDrawable.obtain();
        cardComponent.cornerImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        RecommendCardComponent cardComponent = (RecommendCardComponent) host;
        ImageComponent.release(cardComponent.coverImage);
        // infoBackground is returned through ColorDrawableView, matching how it was obtained; the
        // three texts follow with reinitialize.
        ColorDrawableView.release(cardComponent.infoBackground);
        MarqueeTextDrawable.reinitialize(cardComponent.titleText);
        MarqueeTextDrawable.reinitialize(cardComponent.subtitleText);
        MarqueeTextDrawable.reinitialize(cardComponent.tagText);
        ImageComponent.release(cardComponent.cornerImage);
    }
}
