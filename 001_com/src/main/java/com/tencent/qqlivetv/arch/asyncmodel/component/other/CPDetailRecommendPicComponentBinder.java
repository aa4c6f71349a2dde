/*
 * Attaches two color drawable views, four image elements and three marquee text drawables to a
 * CPDetailRecommendPicComponent, and returns them on detach. Unlike the LordaTo binders, it
 * extends LottieComponentState, whose hooks run first through the super calls. Each field is
 * returned through its own type: color views and images through release, text drawables through
 * reinitialize.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPDetailRecommendPicComponentBinder extends LottieComponentState {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPDetailRecommendPicComponent component = (CPDetailRecommendPicComponent)data;
        // picture and pictureBorder are ColorDrawableView objects, so both must go back through
        // ColorDrawableView.release rather than the image release.
        component.picture = ColorDrawableView.obtain();
        component.pictureBorder = ColorDrawableView.obtain();
        component.placeholderImage = ImageComponent.obtain();
        component.coverImage = ImageComponent.obtain();
        component.shadowImage = ImageComponent.obtain();
        component.playIcon = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.extraText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPDetailRecommendPicComponent component = (CPDetailRecommendPicComponent)data;
        ColorDrawableView.release(component.picture);
        ColorDrawableView.release(component.pictureBorder);
        ImageComponent.release(component.placeholderImage);
        ImageComponent.release(component.coverImage);
        ImageComponent.release(component.shadowImage);
        ImageComponent.release(component.playIcon);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        MarqueeTextDrawable.reinitialize(component.extraText);
    }
}
