/*
 * Manages the fourteen drawable slots of a MatchRecommendH224Component: seven images, six marquee
 * texts and one AnimatedDrawableView play icon. Attach fills each slot from its type's obtain().
 * Detach returns each in the same order through ImageComponent.release,
 * MarqueeTextDrawable.reinitialize or AnimatedDrawableView.release.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.ui.text.AnimatedDrawableView;
import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

public class MatchRecommendH224Binder extends LottieComponentState {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        // The cast throws ClassCastException for any other object; a null argument passes the cast
        // and fails on the first field write.
        MatchRecommendH224Component js = (MatchRecommendH224Component) o;

        // The background here is an ImageComponent, so it is paired with ImageComponent.release
        // below.
        js.background = ImageComponent.obtain();
        js.coverImage = ImageComponent.obtain();
        js.titleText = MarqueeTextDrawable.obtain();
        js.playIcon = AnimatedDrawableView.obtain();
        js.progressImage = ImageComponent.obtain();
        js.leftImage = ImageComponent.obtain();
        js.rightImage = ImageComponent.obtain();
        js.leftTitle = MarqueeTextDrawable.obtain();
        js.rightTitle = MarqueeTextDrawable.obtain();
        js.rightSubtitle = MarqueeTextDrawable.obtain();
        js.rightFooter = MarqueeTextDrawable.obtain();
        js.separator = MarqueeTextDrawable.obtain();
        js.logo = ImageComponent.obtain();
        js.maskImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        // The superclass detach runs first, while all fourteen fields still hold the objects from
        // onAttached.
        super.onDetached(o);
        MatchRecommendH224Component js = (MatchRecommendH224Component) o;

        ImageComponent.release(js.background);
        ImageComponent.release(js.coverImage);
        MarqueeTextDrawable.reinitialize(js.titleText);
        AnimatedDrawableView.release(js.playIcon);
        ImageComponent.release(js.progressImage);
        ImageComponent.release(js.leftImage);
        ImageComponent.release(js.rightImage);
        MarqueeTextDrawable.reinitialize(js.leftTitle);
        MarqueeTextDrawable.reinitialize(js.rightTitle);
        MarqueeTextDrawable.reinitialize(js.rightSubtitle);
        MarqueeTextDrawable.reinitialize(js.rightFooter);
        MarqueeTextDrawable.reinitialize(js.separator);
        ImageComponent.release(js.logo);
        ImageComponent.release(js.maskImage);
    }
}
