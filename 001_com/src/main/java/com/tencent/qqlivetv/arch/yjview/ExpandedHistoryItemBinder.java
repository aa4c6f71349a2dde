/*
 * Fills an ExpandedHistoryItemComponent's drawable fields when it is attached and hands the same
 * objects back when it is detached. Each field assigned in onAttached has a matching call in
 * onDetached, using the same type's static method in the same order, so a new field needs both
 * halves.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Binder for ExpandedHistoryItemComponent. It holds three text drawables, three images and one
 * color mask.
 */
public class ExpandedHistoryItemBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        ExpandedHistoryItemComponent js = (ExpandedHistoryItemComponent) o;

        js.titleText = MarqueeTextDrawable.obtain();
        js.subtitleText = MarqueeTextDrawable.obtain();
        js.tagText = MarqueeTextDrawable.obtain();
        js.coverImage = ImageComponent.obtain();
        js.iconImage = ImageComponent.obtain();
        js.expandIcon = ImageComponent.obtain();
        js.background = ColorDrawableView.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        ExpandedHistoryItemComponent js = (ExpandedHistoryItemComponent) o;

        // Text drawables go through reinitialize rather than a release method; the fields are not
        // cleared, so they keep their references until the next attach overwrites them.
        MarqueeTextDrawable.reinitialize(js.titleText);
        MarqueeTextDrawable.reinitialize(js.subtitleText);
        MarqueeTextDrawable.reinitialize(js.tagText);
        ImageComponent.release(js.coverImage);
        ImageComponent.release(js.iconImage);
        ImageComponent.release(js.expandIcon);
        ColorDrawableView.release(js.background);
    }
}
