/*
 * Populates a CPSearchEmbedPosterW556H364Component with four color drawable views, six image
 * elements and six marquee text drawables on attach, and returns all sixteen on detach. Both hooks
 * run the LottieComponentState parent first and then cast the data argument, which must be this
 * component type. onDetached walks the fields in the same order as onAttached, choosing release or
 * reinitialize by each field's type.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPSearchEmbedPosterW556H364ComponentBinder extends LottieComponentState {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPSearchEmbedPosterW556H364Component component = (CPSearchEmbedPosterW556H364Component)data;
        // backgroundImage is a ColorDrawableView despite its name, so it is returned through
        // ColorDrawableView.release.
        component.backgroundImage = ColorDrawableView.obtain();
        component.posterImage = ImageComponent.obtain();
        component.maskImage = ImageComponent.obtain();
        component.posterTagImage = ImageComponent.obtain();
        component.coverMaskImage = ImageComponent.obtain();
        component.dividerView = ColorDrawableView.obtain();
        component.badgeImage = ImageComponent.obtain();
        component.contentText = MarqueeTextDrawable.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.descriptionText = MarqueeTextDrawable.obtain();
        component.tagIconImage = ImageComponent.obtain();
        // leftTextView and rightTextView are marquee text drawables despite the View suffix, so
        // they are reinitialized rather than released.
        component.leftTextView = MarqueeTextDrawable.obtain();
        component.rightTextView = MarqueeTextDrawable.obtain();
        // The two border fields are color views and are released with ColorDrawableView.release.
        component.leftBorderView = ColorDrawableView.obtain();
        component.rightBorderView = ColorDrawableView.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPSearchEmbedPosterW556H364Component component = (CPSearchEmbedPosterW556H364Component)data;
        ColorDrawableView.release(component.backgroundImage);
        ImageComponent.release(component.posterImage);
        ImageComponent.release(component.maskImage);
        ImageComponent.release(component.posterTagImage);
        ImageComponent.release(component.coverMaskImage);
        ColorDrawableView.release(component.dividerView);
        ImageComponent.release(component.badgeImage);
        MarqueeTextDrawable.reinitialize(component.contentText);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        MarqueeTextDrawable.reinitialize(component.descriptionText);
        ImageComponent.release(component.tagIconImage);
        MarqueeTextDrawable.reinitialize(component.leftTextView);
        MarqueeTextDrawable.reinitialize(component.rightTextView);
        ColorDrawableView.release(component.leftBorderView);
        ColorDrawableView.release(component.rightBorderView);
    }
}
