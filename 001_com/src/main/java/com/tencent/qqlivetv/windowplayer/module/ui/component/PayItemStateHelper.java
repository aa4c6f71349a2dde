/*
 * Assigns all 26 drawable fields of a PayItemComponent on attach: 11 images from
 * ImageComponent.obtain and 15 texts from MarqueeTextDrawable.obtain. On detach it walks the same
 * fields in the same order and returns each through the method that matches its type. Both hooks
 * call the base LordaTo method first.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

/**
 * PayItem.
 */
public class PayItemStateHelper extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        // The cast ties this helper to PayItemComponent; any other component type throws
        // ClassCastException before any field is set.
        PayItemComponent meta = ((PayItemComponent) component);

        // Images and texts are interleaved rather than grouped. When adding a field, place it in
        // both lists and keep the obtain and release calls of one type together.
        meta.bgView = ImageComponent.obtain();
        meta.titleView = MarqueeTextDrawable.obtain();
        meta.frameView = ImageComponent.obtain();
        meta.labelView = ImageComponent.obtain();
        meta.priceBgView = ImageComponent.obtain();
        meta.rightLabelView = ImageComponent.obtain();
        meta.rightBarView = ImageComponent.obtain();
        meta.tagBgView = ImageComponent.obtain();
        meta.priceLabelView = MarqueeTextDrawable.obtain();
        meta.primaryTextView = MarqueeTextDrawable.obtain();
        meta.secondaryTextView = MarqueeTextDrawable.obtain();
        meta.primaryTagView = MarqueeTextDrawable.obtain();
        meta.secondaryTagView = MarqueeTextDrawable.obtain();
        meta.primaryTagIcon = ImageComponent.obtain();
        meta.secondaryTagIcon = ImageComponent.obtain();
        meta.tagTextView = MarqueeTextDrawable.obtain();
        meta.tagSubView = MarqueeTextDrawable.obtain();
        meta.tagBgIcon1 = ImageComponent.obtain();
        meta.tagBgIcon2 = ImageComponent.obtain();
        meta.badgeView = MarqueeTextDrawable.obtain();
        meta.priceMainView = MarqueeTextDrawable.obtain();
        // Each price text has a separate shadow text drawable: main, sub and strike price. These
        // three pairs account for six of the 15 text fields.
        meta.priceMainShadowView = MarqueeTextDrawable.obtain();
        meta.priceSubView = MarqueeTextDrawable.obtain();
        meta.priceSubShadowView = MarqueeTextDrawable.obtain();
        meta.strikePriceView = MarqueeTextDrawable.obtain();
        meta.strikePriceShadowView = MarqueeTextDrawable.obtain();
    }

    /**
     * The release order mirrors the obtain order line for line. A field missing here is never
     * handed back, and one released through the wrong type's method pairs mismatched obtain and
     * return calls.
     */
    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PayItemComponent meta = ((PayItemComponent) component);

        ImageComponent.release(meta.bgView);
        MarqueeTextDrawable.reinitialize(meta.titleView);
        ImageComponent.release(meta.frameView);
        ImageComponent.release(meta.labelView);
        ImageComponent.release(meta.priceBgView);
        ImageComponent.release(meta.rightLabelView);
        ImageComponent.release(meta.rightBarView);
        ImageComponent.release(meta.tagBgView);
        MarqueeTextDrawable.reinitialize(meta.priceLabelView);
        MarqueeTextDrawable.reinitialize(meta.primaryTextView);
        MarqueeTextDrawable.reinitialize(meta.secondaryTextView);
        MarqueeTextDrawable.reinitialize(meta.primaryTagView);
        MarqueeTextDrawable.reinitialize(meta.secondaryTagView);
        ImageComponent.release(meta.primaryTagIcon);
        ImageComponent.release(meta.secondaryTagIcon);
        MarqueeTextDrawable.reinitialize(meta.tagTextView);
        MarqueeTextDrawable.reinitialize(meta.tagSubView);
        ImageComponent.release(meta.tagBgIcon1);
        ImageComponent.release(meta.tagBgIcon2);
        MarqueeTextDrawable.reinitialize(meta.badgeView);
        MarqueeTextDrawable.reinitialize(meta.priceMainView);
        MarqueeTextDrawable.reinitialize(meta.priceMainShadowView);
        MarqueeTextDrawable.reinitialize(meta.priceSubView);
        MarqueeTextDrawable.reinitialize(meta.priceSubShadowView);
        MarqueeTextDrawable.reinitialize(meta.strikePriceView);
        MarqueeTextDrawable.reinitialize(meta.strikePriceShadowView);
    }
}
