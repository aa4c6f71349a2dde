/*
 * Builds on LottieComponentState to give a NewTextPaymentEpisodeItemComponent three images, two
 * marquee texts and one AnimatedDrawableView while it is attached. onAttached obtains them after
 * the base attach, and onDetached releases each one through the matching call for its type.
 */
package com.tencent.qqlivetv.detail.view;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

public class NewTextPaymentEpisodeItemBinder extends LottieComponentState {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        NewTextPaymentEpisodeItemComponent comp = (NewTextPaymentEpisodeItemComponent) component;
        comp.posterView=ImageComponent.obtain();
        comp.highlightView=ImageComponent.obtain();
        comp.titleView=MarqueeTextDrawable.obtain();
        comp.subtitleView=MarqueeTextDrawable.obtain();
        comp.coverView=ImageComponent.obtain();
        comp.progressAnimation=AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        NewTextPaymentEpisodeItemComponent comp = (NewTextPaymentEpisodeItemComponent) component;
        ImageComponent.recycle(comp.posterView);
        ImageComponent.recycle(comp.highlightView);
        MarqueeTextDrawable.reinitialize(comp.titleView);
        MarqueeTextDrawable.reinitialize(comp.subtitleView);
        ImageComponent.recycle(comp.coverView);
        // The animation element is returned with AnimatedDrawableView.release, not with recycle or
        // reinitialize.
        AnimatedDrawableView.release(comp.progressAnimation);
    }
}
