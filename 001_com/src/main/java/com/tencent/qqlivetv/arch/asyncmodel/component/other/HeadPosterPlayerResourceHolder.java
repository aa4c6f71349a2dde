/*
 * Supplies a HeadPosterPlayerComponent with pooled drawing parts when it is attached and hands
 * them back when it is detached. onAttached fills ten fields from the static obtain methods of the
 * image, marquee text, score text and sliding text types. onDetached passes those same ten fields
 * to the matching release, reinitialize or recycleStatic call. Both methods run the superclass
 * step first and cast the host, so the host must be a HeadPosterPlayerComponent.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.score.ScoreTextCanvas;
import app.score.SlidingTextView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class HeadPosterPlayerResourceHolder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        HeadPosterPlayerComponent component = (HeadPosterPlayerComponent) host;
        component.posterImage = ImageComponent.obtain();
        component.titleView = MarqueeTextDrawable.obtain();
        component.subtitleView = MarqueeTextDrawable.obtain();
        component.secondaryList = ScoreTextCanvas.obtain();
        component.leftShadow = ImageComponent.obtain();
        component.rightShadow = ImageComponent.obtain();
        component.rightMask = ImageComponent.obtain();
        component.badgeIcon = ImageComponent.obtain();
        component.tagsView = SlidingTextView.obtain();
        component.tagList = ScoreTextCanvas.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        HeadPosterPlayerComponent component = (HeadPosterPlayerComponent) host;
        ImageComponent.release(component.posterImage);
        // Marquee text parts go back through reinitialize, while image and sliding text parts use
        // release and score text parts use recycleStatic.
        MarqueeTextDrawable.reinitialize(component.titleView);
        MarqueeTextDrawable.reinitialize(component.subtitleView);
        ScoreTextCanvas.recycleStatic(component.secondaryList);
        ImageComponent.release(component.leftShadow);
        ImageComponent.release(component.rightShadow);
        ImageComponent.release(component.rightMask);
        ImageComponent.release(component.badgeIcon);
        SlidingTextView.release(component.tagsView);
        ScoreTextCanvas.recycleStatic(component.tagList);
    }
}
