/*
 * Ties the pooled lifetime of a CPPosterCalleLorComponent's four drawing fields to attach and
 * detach. onAttached fills the fields from the static obtain factories after the
 * PosterComponentState base has run. onDetached hands each field back through its type's matching
 * static call, again after the base.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ColorDrawableView;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

/**
 * Binds a CPPosterCalleLorComponent: one colour slot and three text slots taken on attach
 * and returned on detach.
 */
public class CPPosterCalleLorBinder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The cast throws ClassCastException for any other host type, but only after the base
        // attach has already run.
        CPPosterCalleLorComponent cPPosterCalleLorComponent = (CPPosterCalleLorComponent) host;
        cPPosterCalleLorComponent.background = ColorDrawableView.obtain();
        cPPosterCalleLorComponent.titleText = MarqueeTextDrawable.obtain();
        cPPosterCalleLorComponent.subText = MarqueeTextDrawable.obtain();
        cPPosterCalleLorComponent.footerText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        CPPosterCalleLorComponent cPPosterCalleLorComponent = (CPPosterCalleLorComponent) host;
        ColorDrawableView.release(cPPosterCalleLorComponent.background);
        MarqueeTextDrawable.reinitialize(cPPosterCalleLorComponent.titleText);
        MarqueeTextDrawable.reinitialize(cPPosterCalleLorComponent.subText);
        MarqueeTextDrawable.reinitialize(cPPosterCalleLorComponent.footerText);
    }
}
