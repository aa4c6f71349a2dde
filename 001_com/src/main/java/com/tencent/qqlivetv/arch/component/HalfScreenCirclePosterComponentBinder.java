/*
 * Fills the eight drawing-element fields of a HalfScreenCirclePosterComponent when the binder
 * attaches and releases the same eight when it detaches, so the component has its elements only
 * between those two calls. Images come from ImageComponent.obtain and are released with
 * ImageComponent.recycle; text elements come from MarqueeTextDrawable.obtain and are released with
 * MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HalfScreenCirclePosterComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The host must be a HalfScreenCirclePosterComponent; any other type throws
        // ClassCastException here.
        HalfScreenCirclePosterComponent v = ((HalfScreenCirclePosterComponent) host);
        v.backgroundView = ImageComponent.obtain();
        v.placeholderView = ImageComponent.obtain();
        v.badgeText = MarqueeTextDrawable.obtain();
        v.posterImage = ImageComponent.obtain();
        v.titleText = MarqueeTextDrawable.obtain();
        v.marqueeTitle = MarqueeTextDrawable.obtain();
        v.subtitleText = MarqueeTextDrawable.obtain();
        v.subtitleEcho = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        HalfScreenCirclePosterComponent v = ((HalfScreenCirclePosterComponent) host);
        ImageComponent.recycle(v.backgroundView);
        ImageComponent.recycle(v.placeholderView);
        MarqueeTextDrawable.reinitialize(v.badgeText);
        ImageComponent.recycle(v.posterImage);
        MarqueeTextDrawable.reinitialize(v.titleText);
        MarqueeTextDrawable.reinitialize(v.marqueeTitle);
        MarqueeTextDrawable.reinitialize(v.subtitleText);
        MarqueeTextDrawable.reinitialize(v.subtitleEcho);
    }

}
