package com.tencent.qqlivetv.rank;

import app.lordato.LordaTo;
import app.ui.text.MarqueeTextDrawable;

/**
 * Binds the six text lines of RankCoverDetailComponent.
 */
public class RankCoverDetailBinder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        RankCoverDetailComponent comp = (RankCoverDetailComponent) component;
        comp.rankTitleText = MarqueeTextDrawable.obtain();
        comp.rankNameText = MarqueeTextDrawable.obtain();
        comp.rankHotText = MarqueeTextDrawable.obtain();
        comp.baseInfoText = MarqueeTextDrawable.obtain();
        comp.updateText = MarqueeTextDrawable.obtain();
        comp.directorText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        RankCoverDetailComponent comp = (RankCoverDetailComponent) component;
        // Every text obtained on attach goes back here.
        MarqueeTextDrawable.reinitialize(comp.rankTitleText);
        MarqueeTextDrawable.reinitialize(comp.rankNameText);
        MarqueeTextDrawable.reinitialize(comp.rankHotText);
        MarqueeTextDrawable.reinitialize(comp.baseInfoText);
        MarqueeTextDrawable.reinitialize(comp.updateText);
        MarqueeTextDrawable.reinitialize(comp.directorText);
    }
}
