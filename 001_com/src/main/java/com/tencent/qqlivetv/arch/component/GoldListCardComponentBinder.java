/*
 * Equips a GoldListCardComponent on attach with a background image, title and subtitle texts, a
 * ColorDrawableView card frame and a focus border image, and returns all five on detach.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class GoldListCardComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        GoldListCardComponent goldListCardComponent = (GoldListCardComponent) host;
        goldListCardComponent.backgroundView = ImageComponent.obtain();
        goldListCardComponent.titleText = MarqueeTextDrawable.obtain();
        goldListCardComponent.subtitleText = MarqueeTextDrawable.obtain();
        // cardFrame is the one ColorDrawableView part, so onDetached returns it with
        // ColorDrawableView.release.
        goldListCardComponent.cardFrame = ColorDrawableView.obtain();
        goldListCardComponent.focusBorder = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        // Each part is returned by the class that obtained it: texts through reinitialize and the
        // rest through release.
        GoldListCardComponent goldListCardComponent = (GoldListCardComponent) host;
        ImageComponent.release(goldListCardComponent.backgroundView);
        MarqueeTextDrawable.reinitialize(goldListCardComponent.titleText);
        MarqueeTextDrawable.reinitialize(goldListCardComponent.subtitleText);
        ColorDrawableView.release(goldListCardComponent.cardFrame);
        ImageComponent.release(goldListCardComponent.focusBorder);
    }
}
