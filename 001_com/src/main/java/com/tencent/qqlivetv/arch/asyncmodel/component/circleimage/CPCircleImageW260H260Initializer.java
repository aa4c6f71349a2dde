/*
 * Fills the drawing-element fields of a CPCircleImageW260H260Component when the node is attached,
 * and releases the same fields when it is detached. Image fields come from ImageComponent.create
 * and are released through ImageComponent.recycle. Text fields come from
 * MarqueeTextDrawable.obtain and are released through MarqueeTextDrawable.reinitialize. onDetached
 * reads the fields that onAttached wrote, so it should only follow a matching attach.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.circleimage;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

public class CPCircleImageW260H260Initializer extends LordaTo {
    @Override
    public void onAttached(Object node) {
        super.onAttached(node);
        // The node must be a CPCircleImageW260H260Component; any other type fails this cast with a
        // ClassCastException before any field is set.
        CPCircleImageW260H260Component target = (CPCircleImageW260H260Component)node;
        target.background = ImageComponent.create();
        target.picture = ImageComponent.create();
        target.focusFrame = ImageComponent.create();
        target.cornerMark = ImageComponent.create();
        target.titleView = MarqueeTextDrawable.obtain();
        target.subtitleView = MarqueeTextDrawable.obtain();
        target.descriptionView = MarqueeTextDrawable.obtain();
        target.descriptionView2 = MarqueeTextDrawable.obtain();
        target.badgeImage = ImageComponent.create();
        target.tagImage = ImageComponent.create();
        target.placeholder = ImageComponent.create();
    }
    @Override
    public void onDetached(Object node){
        super.onDetached(node);
        CPCircleImageW260H260Component target = (CPCircleImageW260H260Component)node;
        ImageComponent.recycle(target.background);
        ImageComponent.recycle(target.picture);
        ImageComponent.recycle(target.focusFrame);
        ImageComponent.recycle(target.cornerMark);
        MarqueeTextDrawable.reinitialize(target.titleView);
        MarqueeTextDrawable.reinitialize(target.subtitleView);
        MarqueeTextDrawable.reinitialize(target.descriptionView);
        MarqueeTextDrawable.reinitialize(target.descriptionView2);
        ImageComponent.recycle(target.badgeImage);
        ImageComponent.recycle(target.tagImage);
        ImageComponent.recycle(target.placeholder);
    }
}
