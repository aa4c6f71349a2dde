/*
 * Gives a MatchRankListRowComponent a colour panel, two marquee texts and two images on attach,
 * and returns the same five fields on detach, after the superclass hook in both cases.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class MatchRankListRowBinder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        MatchRankListRowComponent matchRankListRowComponent = (MatchRankListRowComponent) object;

        // The background panel comes from ColorDrawableView rather than ImageComponent, so in
        // onDetached it goes back through ColorDrawableView.release.
        matchRankListRowComponent.backgroundPanel = ColorDrawableView.obtain();
        matchRankListRowComponent.rankText = MarqueeTextDrawable.obtain();
        matchRankListRowComponent.nameText = MarqueeTextDrawable.obtain();
        matchRankListRowComponent.logoImage = ImageComponent.obtain();
        matchRankListRowComponent.focusFrame = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        MatchRankListRowComponent matchRankListRowComponent = (MatchRankListRowComponent) object;

        ColorDrawableView.release(matchRankListRowComponent.backgroundPanel);
        // The text fields are reinitialized rather than released, matching the
        // MarqueeTextDrawable.obtain calls that produced them.
        MarqueeTextDrawable.reinitialize(matchRankListRowComponent.rankText);
        MarqueeTextDrawable.reinitialize(matchRankListRowComponent.nameText);
        ImageComponent.release(matchRankListRowComponent.logoImage);
        ImageComponent.release(matchRankListRowComponent.focusFrame);
    }
}
