/*
 * Keeps six pooled fields on a PosterW260H436Component between attach and detach: two
 * ImageComponent images, two MarqueeTextDrawable texts and two ScoreTextCanvas tag lists.
 * PosterW260H468RecommendReasonBinder extends this class, so its hosts go through both methods
 * here before their own extra fields.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;
import app.score.ScoreTextCanvas;

public class PosterW260H436Binder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // Because a subclass reuses this method, this cast also applies to its hosts, and any host
        // that cannot be cast throws before the fields are set.
        PosterW260H436Component posterW260H436Component = (PosterW260H436Component) host;
        posterW260H436Component.shapeBackgroundView = ImageComponent.obtain();
        posterW260H436Component.gradientView = ImageComponent.obtain();
        posterW260H436Component.titleView = MarqueeTextDrawable.obtain();
        posterW260H436Component.subtitleView = MarqueeTextDrawable.obtain();
        posterW260H436Component.tagListView = ScoreTextCanvas.obtain();
        posterW260H436Component.focusTagListView = ScoreTextCanvas.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        PosterW260H436Component posterW260H436Component = (PosterW260H436Component) host;
        ImageComponent.release(posterW260H436Component.shapeBackgroundView);
        ImageComponent.release(posterW260H436Component.gradientView);
        MarqueeTextDrawable.reinitialize(posterW260H436Component.titleView);
        MarqueeTextDrawable.reinitialize(posterW260H436Component.subtitleView);
        // The normal and focused tag lists are separate ScoreTextCanvas objects, and each is
        // recycled on its own.
        ScoreTextCanvas.recycleStatic(posterW260H436Component.tagListView);
        ScoreTextCanvas.recycleStatic(posterW260H436Component.focusTagListView);
    }
}
