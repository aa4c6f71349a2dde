/*
 * Gives a PosterW236H236TH100SVIPPointComponent four MarqueeTextDrawable texts (title, subtitle,
 * price, point) and one ImageComponent icon after the PosterComponentState step. onDetached
 * returns all five in creation order.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class PosterW236H236TH100SVIPPointBinder extends PosterComponentState {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PosterW236H236TH100SVIPPointComponent target = (PosterW236H236TH100SVIPPointComponent) component;
        target.titleText = MarqueeTextDrawable.obtain();
        target.subtitleText = MarqueeTextDrawable.obtain();
        target.priceText = MarqueeTextDrawable.obtain();
        target.pointText = MarqueeTextDrawable.obtain();
        target.vipIcon = ImageComponent.create();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PosterW236H236TH100SVIPPointComponent target = (PosterW236H236TH100SVIPPointComponent) component;
        // Each text goes through reinitialize and the single vipIcon through release; a part left
        // out here is never passed back.
        MarqueeTextDrawable.reinitialize(target.titleText);
        MarqueeTextDrawable.reinitialize(target.subtitleText);
        MarqueeTextDrawable.reinitialize(target.priceText);
        MarqueeTextDrawable.reinitialize(target.pointText);
        ImageComponent.release(target.vipIcon);
    }
}
