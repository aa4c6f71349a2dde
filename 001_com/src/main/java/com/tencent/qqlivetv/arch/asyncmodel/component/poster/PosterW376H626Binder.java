/*
 * Attaches six pooled fields to a PosterW376H626Component: three MarqueeTextDrawable texts, one
 * ScoreTextCanvas tag list and two ImageComponent images. Both methods call the base first and
 * then handle the fields in the same order, so each obtain has one matching return.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;
import app.score.ScoreTextCanvas;

public class PosterW376H626Binder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // Any other host type throws ClassCastException here, after the base attach.
        PosterW376H626Component posterW376H626Component = (PosterW376H626Component) host;
        posterW376H626Component.titleView = MarqueeTextDrawable.obtain();
        posterW376H626Component.tagListView = ScoreTextCanvas.obtain();
        posterW376H626Component.descriptionView = MarqueeTextDrawable.obtain();
        posterW376H626Component.infoView = MarqueeTextDrawable.obtain();
        posterW376H626Component.backgroundView = ImageComponent.obtain();
        posterW376H626Component.gradientView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        PosterW376H626Component posterW376H626Component = (PosterW376H626Component) host;
        MarqueeTextDrawable.reinitialize(posterW376H626Component.titleView);
        // The tag list sits between the title and description here, as it does in onAttached, and
        // goes back through recycleStatic.
        ScoreTextCanvas.recycleStatic(posterW376H626Component.tagListView);
        MarqueeTextDrawable.reinitialize(posterW376H626Component.descriptionView);
        MarqueeTextDrawable.reinitialize(posterW376H626Component.infoView);
        ImageComponent.release(posterW376H626Component.backgroundView);
        ImageComponent.release(posterW376H626Component.gradientView);
    }
}
