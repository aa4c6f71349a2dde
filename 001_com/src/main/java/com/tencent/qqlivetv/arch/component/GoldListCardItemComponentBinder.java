/*
 * Gives a GoldListCardItemComponent eight parts on attach and returns each on detach. They are
 * four marquee texts (left title, secondary, rank and tag), two images (cover icon and top shade)
 * and two ColorDrawableView parts (card background and bottom bar). The detach order repeats the
 * attach order, and each part goes back to the class it came from.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class GoldListCardItemComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        GoldListCardItemComponent goldListCardItemComponent = (GoldListCardItemComponent) host;
        goldListCardItemComponent.leftTitle = MarqueeTextDrawable.obtain();
        goldListCardItemComponent.secondaryText = MarqueeTextDrawable.obtain();
        goldListCardItemComponent.rankText = MarqueeTextDrawable.obtain();
        goldListCardItemComponent.tagText = MarqueeTextDrawable.obtain();
        goldListCardItemComponent.coverIcon = ImageComponent.obtain();
        // cardBackground and bottomBar come from ColorDrawableView, so onDetached returns them
        // with ColorDrawableView.release and not with the ImageComponent call used for coverIcon
        // and topShade.
        goldListCardItemComponent.cardBackground = ColorDrawableView.obtain();
        goldListCardItemComponent.bottomBar = ColorDrawableView.obtain();
        goldListCardItemComponent.topShade = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        GoldListCardItemComponent goldListCardItemComponent = (GoldListCardItemComponent) host;
        MarqueeTextDrawable.reinitialize(goldListCardItemComponent.leftTitle);
        MarqueeTextDrawable.reinitialize(goldListCardItemComponent.secondaryText);
        MarqueeTextDrawable.reinitialize(goldListCardItemComponent.rankText);
        MarqueeTextDrawable.reinitialize(goldListCardItemComponent.tagText);
        ImageComponent.release(goldListCardItemComponent.coverIcon);
        ColorDrawableView.release(goldListCardItemComponent.cardBackground);
        ColorDrawableView.release(goldListCardItemComponent.bottomBar);
        ImageComponent.release(goldListCardItemComponent.topShade);
    }
}
