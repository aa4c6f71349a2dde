package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Binder for ExpandedHistoryItemComponent. It holds three text drawables, two images and one color
 * mask.
 */
public class ExpandedHistoryItemBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        ExpandedHistoryItemComponent js = (ExpandedHistoryItemComponent) o;

        js.titleView = MarqueeTextDrawable.obtain();
        js.subtitleView = MarqueeTextDrawable.obtain();
        js.tagView = MarqueeTextDrawable.obtain();
        js.posterImage = ImageComponent.obtain();
        js.cornerImage = ImageComponent.obtain();
        // The mask comes from the ColorDrawableView pool, not the image pool.
        js.maskView = ColorDrawableView.obtain();
    }

    @Override
    public void onDetached(Object o) {
        // Each obtain in onAttached has exactly one return below. A missing line leaves that
        // object out of its pool.
        super.onDetached(o);
        ExpandedHistoryItemComponent js = (ExpandedHistoryItemComponent) o;

        MarqueeTextDrawable.reinitialize(js.titleView);
        MarqueeTextDrawable.reinitialize(js.subtitleView);
        MarqueeTextDrawable.reinitialize(js.tagView);
        ImageComponent.release(js.posterImage);
        ImageComponent.release(js.cornerImage);
        // Released to the ColorDrawableView pool to match how it was obtained.
        ColorDrawableView.release(js.maskView);
    }
}
