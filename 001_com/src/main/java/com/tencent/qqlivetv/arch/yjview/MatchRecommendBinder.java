/*
 * Manages the eighteen drawable slots of a MatchRecommendComponent: one ColorDrawableView
 * background, eight ImageComponent fields, eight MarqueeTextDrawable fields and one
 * AnimatedDrawableView play icon. onAttached fills every slot from its type's obtain(), and
 * onDetached returns each through that type's release or reinitialize, in the same order. A slot
 * added to one list must be added to the other with the same type's method.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.ui.text.AnimatedDrawableView;
import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

/**
 * Extends LottieComponentState, whose own attach and detach run before this class touches any
 * field.
 */
public class MatchRecommendBinder extends LottieComponentState {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        MatchRecommendComponent js = (MatchRecommendComponent) o;

        // The background here is a ColorDrawableView, unlike the ImageComponent background of
        // MatchRecommendH224Binder, so it is released through ColorDrawableView.release.
        js.background = ColorDrawableView.obtain();
        js.coverImage = ImageComponent.obtain();
        js.topBarImage = ImageComponent.obtain();
        js.subtitleText = MarqueeTextDrawable.obtain();
        // playIcon is the only animated slot and is paired with AnimatedDrawableView.release on
        // detach.
        js.playIcon = AnimatedDrawableView.obtain();
        js.progressImage = ImageComponent.obtain();
        js.leftImage = ImageComponent.obtain();
        js.rightImage = ImageComponent.obtain();
        js.leftTitle = MarqueeTextDrawable.obtain();
        js.rightTitle = MarqueeTextDrawable.obtain();
        js.highlightLeft = MarqueeTextDrawable.obtain();
        js.extraText = MarqueeTextDrawable.obtain();
        js.centerTitle = MarqueeTextDrawable.obtain();
        js.infoText = MarqueeTextDrawable.obtain();
        js.titleSeparator = MarqueeTextDrawable.obtain();
        js.iconImage = ImageComponent.obtain();
        js.bottomIcon = ImageComponent.obtain();
        js.maskImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        MatchRecommendComponent js = (MatchRecommendComponent) o;

        ColorDrawableView.release(js.background);
        ImageComponent.release(js.coverImage);
        ImageComponent.release(js.topBarImage);
        MarqueeTextDrawable.reinitialize(js.subtitleText);
        AnimatedDrawableView.release(js.playIcon);
        ImageComponent.release(js.progressImage);
        ImageComponent.release(js.leftImage);
        ImageComponent.release(js.rightImage);
        MarqueeTextDrawable.reinitialize(js.leftTitle);
        MarqueeTextDrawable.reinitialize(js.rightTitle);
        MarqueeTextDrawable.reinitialize(js.highlightLeft);
        MarqueeTextDrawable.reinitialize(js.extraText);
        MarqueeTextDrawable.reinitialize(js.centerTitle);
        MarqueeTextDrawable.reinitialize(js.infoText);
        MarqueeTextDrawable.reinitialize(js.titleSeparator);
        ImageComponent.release(js.iconImage);
        ImageComponent.release(js.bottomIcon);
        ImageComponent.release(js.maskImage);
    }
}
