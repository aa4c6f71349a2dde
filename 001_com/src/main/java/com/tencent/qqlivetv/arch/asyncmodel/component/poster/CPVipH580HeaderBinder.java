/*
 * Builds the parts of a CPVipH580HeaderPosterPicLeftTextRightComponent on attach and gives them
 * back on detach. Five image parts and four marquee text parts come from the static obtain
 * factories. onDetached walks the same nine fields and returns each one through the call that
 * matches its type: release for images and reinitialize for text. A field added to one hook needs
 * its counterpart in the other.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPVipH580HeaderBinder extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);

        CPVipH580HeaderPosterPicLeftTextRightComponent c = (CPVipH580HeaderPosterPicLeftTextRightComponent) component;
        c.posterPic = ImageComponent.obtain();
        c.posterMask = ImageComponent.obtain();
        c.rightPic = ImageComponent.obtain();
        c.titleView = MarqueeTextDrawable.obtain();
        c.subtitleView = MarqueeTextDrawable.obtain();
        // The two focus text fields get their own parts, separate from titleView and subtitleView.
        c.focusTitleView = MarqueeTextDrawable.obtain();
        c.focusSubtitleView = MarqueeTextDrawable.obtain();
        c.focusBorder = ImageComponent.obtain();
        c.iconView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);

        CPVipH580HeaderPosterPicLeftTextRightComponent c = (CPVipH580HeaderPosterPicLeftTextRightComponent) component;
        ImageComponent.release(c.posterPic);
        ImageComponent.release(c.posterMask);
        ImageComponent.release(c.rightPic);
        MarqueeTextDrawable.reinitialize(c.titleView);
        MarqueeTextDrawable.reinitialize(c.subtitleView);
        MarqueeTextDrawable.reinitialize(c.focusTitleView);
        MarqueeTextDrawable.reinitialize(c.focusSubtitleView);
        ImageComponent.release(c.focusBorder);
        ImageComponent.release(c.iconView);
    }
}
