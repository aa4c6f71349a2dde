/*
 * Supplies the dislike-reason component with its focus background image and its reason text when
 * it is attached, and releases both on detach through ImageComponent.recycle and
 * MarqueeTextDrawable.reinitialize. The component's onCreate uses both fields, so attach has to
 * come first.
 */
package com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.reason;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class HalfScreenChaseDislikeReasonBinder extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        HalfScreenChaseDislikeReasonComponent t = (HalfScreenChaseDislikeReasonComponent) component;
        t.focusBg = ImageComponent.obtain();
        t.reasonText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        HalfScreenChaseDislikeReasonComponent t = (HalfScreenChaseDislikeReasonComponent) component;
        ImageComponent.recycle(t.focusBg);
        MarqueeTextDrawable.reinitialize(t.reasonText);
    }
}
