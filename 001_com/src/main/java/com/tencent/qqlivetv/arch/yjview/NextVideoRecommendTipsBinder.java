/*
 * Populates a NextVideoRecommendTipsComponent with five marquee texts and three images on attach,
 * and returns the same eight objects on detach in the same order. Texts go through
 * MarqueeTextDrawable.reinitialize and images through ImageComponent.release. A slot moved between
 * the two types must change its call in both methods.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class NextVideoRecommendTipsBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        // The cast throws ClassCastException for any other object type, before any field is
        // written.
        NextVideoRecommendTipsComponent js = (NextVideoRecommendTipsComponent) o;

        js.titleText = MarqueeTextDrawable.obtain();
        js.subtitleText = MarqueeTextDrawable.obtain();
        js.coverImage = ImageComponent.obtain();
        js.playIcon = ImageComponent.obtain();
        js.episodeText = MarqueeTextDrawable.obtain();
        js.durationText = MarqueeTextDrawable.obtain();
        js.extraText = MarqueeTextDrawable.obtain();
        js.background = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        NextVideoRecommendTipsComponent js = (NextVideoRecommendTipsComponent) o;

        MarqueeTextDrawable.reinitialize(js.titleText);
        MarqueeTextDrawable.reinitialize(js.subtitleText);
        ImageComponent.release(js.coverImage);
        ImageComponent.release(js.playIcon);
        MarqueeTextDrawable.reinitialize(js.episodeText);
        MarqueeTextDrawable.reinitialize(js.durationText);
        MarqueeTextDrawable.reinitialize(js.extraText);
        ImageComponent.release(js.background);
    }
}
