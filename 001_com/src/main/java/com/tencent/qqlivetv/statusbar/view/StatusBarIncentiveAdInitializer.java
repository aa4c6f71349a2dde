/*
 * Gives a StatusBarIncentiveAdW260H192Component three image elements and one marquee title on
 * attach, and on detach recycles the images and reinitializes the title.
 */
package com.tencent.qqlivetv.statusbar.view;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

public class StatusBarIncentiveAdInitializer extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The host must be a StatusBarIncentiveAdW260H192Component, not a type named after this
        // class; anything else throws ClassCastException here.
        StatusBarIncentiveAdW260H192Component p = (StatusBarIncentiveAdW260H192Component) host;
        p.primaryImage = ImageComponent.obtain();
        p.secondaryImage = ImageComponent.obtain();
        p.borderImage = ImageComponent.obtain();
        p.titleText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        StatusBarIncentiveAdW260H192Component p = (StatusBarIncentiveAdW260H192Component) host;
        ImageComponent.recycle(p.primaryImage);
        ImageComponent.recycle(p.secondaryImage);
        ImageComponent.recycle(p.borderImage);
        MarqueeTextDrawable.reinitialize(p.titleText);
    }
}
