/*
 * Supplies a BasePlayerPosterW556H376Component with its eight parts on attach and returns them on
 * detach, each time after the PosterComponentState step. It creates four MarqueeTextDrawable
 * texts, one ScoreTextCanvas and three ImageComponent layers. onDetached passes each field to the
 * static call of its own class, so the two lists must stay in step.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;
import app.score.ScoreTextCanvas;

public class BasePlayerPosterW556H376Binder extends PosterComponentState {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        BasePlayerPosterW556H376Component target = (BasePlayerPosterW556H376Component) component;
        target.titleView = MarqueeTextDrawable.obtain();
        target.subtitleView = MarqueeTextDrawable.obtain();
        target.bottomTextView = MarqueeTextDrawable.obtain();
        target.tagsView = ScoreTextCanvas.obtain();
        target.topTextView = MarqueeTextDrawable.obtain();
        target.bottomGradientView = ImageComponent.create();
        target.topGradientView = ImageComponent.create();
        target.cornerIconView = ImageComponent.create();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        BasePlayerPosterW556H376Component target = (BasePlayerPosterW556H376Component) component;
        // The cast needs a BasePlayerPosterW556H376Component; any other type throws
        // ClassCastException before this binder touches a field.
        MarqueeTextDrawable.reinitialize(target.titleView);
        MarqueeTextDrawable.reinitialize(target.subtitleView);
        MarqueeTextDrawable.reinitialize(target.bottomTextView);
        ScoreTextCanvas.recycleStatic(target.tagsView);
        MarqueeTextDrawable.reinitialize(target.topTextView);
        ImageComponent.release(target.bottomGradientView);
        ImageComponent.release(target.topGradientView);
        ImageComponent.release(target.cornerIconView);
    }
}
