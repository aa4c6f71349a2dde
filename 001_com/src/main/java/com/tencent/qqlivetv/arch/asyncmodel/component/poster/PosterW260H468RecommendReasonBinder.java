/*
 * Adds two pooled MarqueeTextDrawable reason texts to what PosterW260H436Binder already manages.
 * It obtains them after the parent's six fields are set and reinitializes them after the parent
 * has returned its own.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.MarqueeTextDrawable;

public class PosterW260H468RecommendReasonBinder extends PosterW260H436Binder {
    @Override
    public void onAttached(Object host) {
        // The parent casts host to PosterW260H436Component, so this component must be assignable to
        // that type as well.
        super.onAttached(host);
        // This second cast narrows the same host to the subclass type to reach the reason fields.
        PosterW260H468RecommendReasonComponent posterW260H468RecommendReasonComponent = (PosterW260H468RecommendReasonComponent) host;
        posterW260H468RecommendReasonComponent.reasonView = MarqueeTextDrawable.obtain();
        posterW260H468RecommendReasonComponent.extraReasonView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // The parent's detach runs first, so the reason texts are the last fields returned.
        super.onDetached(host);
        PosterW260H468RecommendReasonComponent posterW260H468RecommendReasonComponent = (PosterW260H468RecommendReasonComponent) host;
        MarqueeTextDrawable.reinitialize(posterW260H468RecommendReasonComponent.reasonView);
        MarqueeTextDrawable.reinitialize(posterW260H468RecommendReasonComponent.extraReasonView);
    }
}
