/*
 * Manages the pooled drawables of one pay panel item. onAttached obtains a fresh ImageComponent or
 * MarqueeTextDrawable for each of the 36 drawable fields of a BasePayPanelItemComponent: 14 images
 * and 22 texts. onDetached hands each one back to the pool of the same type. The two lists name
 * the same fields in the same order, so a field added to one list must be added to the other, with
 * the matching obtain and recycle class. Otherwise that drawable is never returned, or is returned
 * to the wrong pool.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.pay;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class PayPanelItemComponentBinder extends LordaTo {
    /**
     * The component must be a BasePayPanelItemComponent, or the cast throws. Image fields go to
     * ImageComponent.recycle and text fields to MarqueeTextDrawable.recycle, exactly mirroring
     * onAttached.
     */
    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        // The fields are not cleared here. They still point at the recycled objects until the next
        // onAttached replaces them.
        BasePayPanelItemComponent realComponent = (BasePayPanelItemComponent) component;
        ImageComponent.recycle(realComponent.primaryIcon);
        ImageComponent.recycle(realComponent.headerIcon);
        ImageComponent.recycle(realComponent.hintIcon);
        ImageComponent.recycle(realComponent.subHintIcon);
        ImageComponent.recycle(realComponent.badgeBackground);
        MarqueeTextDrawable.recycle(realComponent.badgeText);
        ImageComponent.recycle(realComponent.badgeFrame);
        MarqueeTextDrawable.recycle(realComponent.badgeLabel);
        MarqueeTextDrawable.recycle(realComponent.priceText);
        MarqueeTextDrawable.recycle(realComponent.originalPriceText);
        MarqueeTextDrawable.recycle(realComponent.discountText);
        MarqueeTextDrawable.recycle(realComponent.tipText);
        ImageComponent.recycle(realComponent.checkIcon);
        ImageComponent.recycle(realComponent.selectedIcon);
        MarqueeTextDrawable.recycle(realComponent.titleText);
        MarqueeTextDrawable.recycle(realComponent.subtitleText);
        ImageComponent.recycle(realComponent.expandIcon);
        MarqueeTextDrawable.recycle(realComponent.stateText);
        MarqueeTextDrawable.recycle(realComponent.bottomTitleText);
        MarqueeTextDrawable.recycle(realComponent.bottomText);
        MarqueeTextDrawable.recycle(realComponent.rightTitleText);
        MarqueeTextDrawable.recycle(realComponent.rightText);
        MarqueeTextDrawable.recycle(realComponent.extraText1);
        MarqueeTextDrawable.recycle(realComponent.extraText2);
        MarqueeTextDrawable.recycle(realComponent.captionText);
        MarqueeTextDrawable.recycle(realComponent.captionText2);
        ImageComponent.recycle(realComponent.overlayIcon);
        ImageComponent.recycle(realComponent.leadIcon);
        MarqueeTextDrawable.recycle(realComponent.tagText);
        ImageComponent.recycle(realComponent.tagIcon);
        ImageComponent.recycle(realComponent.tailIcon);
        MarqueeTextDrawable.recycle(realComponent.topDivider);
        MarqueeTextDrawable.recycle(realComponent.bottomDivider);
        MarqueeTextDrawable.recycle(realComponent.footnoteText);
        ImageComponent.recycle(realComponent.background);
        MarqueeTextDrawable.recycle(realComponent.contentBlock);
    }

    /**
     * Assigns new pooled objects to every field. Any earlier references are overwritten, not
     * recycled, so each attach relies on a detach having returned the previous set.
     */
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        BasePayPanelItemComponent realComponent = (BasePayPanelItemComponent) component;
        // The layout methods of PayPanelItemComponent set bounds, text and styles on these
        // objects, so they must be assigned before those methods run.
        realComponent.primaryIcon = ImageComponent.obtain();
        realComponent.headerIcon = ImageComponent.obtain();
        realComponent.hintIcon = ImageComponent.obtain();
        realComponent.subHintIcon = ImageComponent.obtain();
        realComponent.badgeBackground = ImageComponent.obtain();
        realComponent.badgeText = MarqueeTextDrawable.obtain();
        realComponent.badgeFrame = ImageComponent.obtain();
        realComponent.badgeLabel = MarqueeTextDrawable.obtain();
        realComponent.priceText = MarqueeTextDrawable.obtain();
        realComponent.originalPriceText = MarqueeTextDrawable.obtain();
        realComponent.discountText = MarqueeTextDrawable.obtain();
        realComponent.tipText = MarqueeTextDrawable.obtain();
        realComponent.checkIcon = ImageComponent.obtain();
        realComponent.selectedIcon = ImageComponent.obtain();
        realComponent.titleText = MarqueeTextDrawable.obtain();
        realComponent.subtitleText = MarqueeTextDrawable.obtain();
        realComponent.expandIcon = ImageComponent.obtain();
        realComponent.stateText = MarqueeTextDrawable.obtain();
        realComponent.bottomTitleText = MarqueeTextDrawable.obtain();
        realComponent.bottomText = MarqueeTextDrawable.obtain();
        realComponent.rightTitleText = MarqueeTextDrawable.obtain();
        realComponent.rightText = MarqueeTextDrawable.obtain();
        realComponent.extraText1 = MarqueeTextDrawable.obtain();
        realComponent.extraText2 = MarqueeTextDrawable.obtain();
        realComponent.captionText = MarqueeTextDrawable.obtain();
        realComponent.captionText2 = MarqueeTextDrawable.obtain();
        realComponent.overlayIcon = ImageComponent.obtain();
        realComponent.leadIcon = ImageComponent.obtain();
        realComponent.tagText = MarqueeTextDrawable.obtain();
        realComponent.tagIcon = ImageComponent.obtain();
        realComponent.tailIcon = ImageComponent.obtain();
        realComponent.topDivider = MarqueeTextDrawable.obtain();
        realComponent.bottomDivider = MarqueeTextDrawable.obtain();
        realComponent.footnoteText = MarqueeTextDrawable.obtain();
        realComponent.background = ImageComponent.obtain();
        realComponent.contentBlock = MarqueeTextDrawable.obtain();
    }
}
