/*
 * Ties two pooled fields of a PosterW784H330CalleLorComponent to attach and detach, each handled
 * after the PosterComponentState base method. posterImage is filled from ScoreDigitCanvas, not
 * ImageComponent, so it is returned through ScoreDigitCanvas.recycleStatic.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;
import app.score.ScoreDigitCanvas;

/**
 * Binds a PosterW784H330CalleLorComponent: one title text and one score digit slot.
 */
public class PosterW784H330CalleLorBinder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // A host of another type throws ClassCastException here, after the base attach.
        PosterW784H330CalleLorComponent posterW784H330CalleLorComponent = (PosterW784H330CalleLorComponent) host;
        posterW784H330CalleLorComponent.titleText = MarqueeTextDrawable.obtain();
        posterW784H330CalleLorComponent.posterImage = ScoreDigitCanvas.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        PosterW784H330CalleLorComponent posterW784H330CalleLorComponent = (PosterW784H330CalleLorComponent) host;
        MarqueeTextDrawable.reinitialize(posterW784H330CalleLorComponent.titleText);
        ScoreDigitCanvas.recycleStatic(posterW784H330CalleLorComponent.posterImage);
    }
}
