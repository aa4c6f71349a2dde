/*
 * Keeps seven pooled fields on a PosterW376PH210TH106TypedTagsComponent while it is attached: two
 * ImageComponent masks, three MarqueeTextDrawable texts and two ScoreTextCanvas lists.
 * PosterW376PH210TH106Binder extends this class and adds a ProgressNode after these, so its hosts
 * run both methods here first.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;
import app.score.ScoreTextCanvas;

public class PosterW376PH210TH106TypedTagsBinder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // Since the subclass reaches this method too, its component must also cast to
        // PosterW376PH210TH106TypedTagsComponent, or this line throws.
        PosterW376PH210TH106TypedTagsComponent posterW376PH210TH106TypedTagsComponent = (PosterW376PH210TH106TypedTagsComponent) host;
        posterW376PH210TH106TypedTagsComponent.topMask = ImageComponent.obtain();
        posterW376PH210TH106TypedTagsComponent.titleText = MarqueeTextDrawable.obtain();
        posterW376PH210TH106TypedTagsComponent.subtitleText = MarqueeTextDrawable.obtain();
        posterW376PH210TH106TypedTagsComponent.bottomMask = ImageComponent.obtain();
        posterW376PH210TH106TypedTagsComponent.labelsView = ScoreTextCanvas.obtain();
        // labelsView and tagsView are separate ScoreTextCanvas objects, and each is recycled by
        // its own line in onDetached.
        posterW376PH210TH106TypedTagsComponent.tagsView = ScoreTextCanvas.obtain();
        posterW376PH210TH106TypedTagsComponent.badgeText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // The base detach runs before the seven returns, and a subclass's own return runs only
        // after all of them.
        super.onDetached(host);
        PosterW376PH210TH106TypedTagsComponent posterW376PH210TH106TypedTagsComponent = (PosterW376PH210TH106TypedTagsComponent) host;
        ImageComponent.release(posterW376PH210TH106TypedTagsComponent.topMask);
        MarqueeTextDrawable.reinitialize(posterW376PH210TH106TypedTagsComponent.titleText);
        MarqueeTextDrawable.reinitialize(posterW376PH210TH106TypedTagsComponent.subtitleText);
        ImageComponent.release(posterW376PH210TH106TypedTagsComponent.bottomMask);
        ScoreTextCanvas.recycleStatic(posterW376PH210TH106TypedTagsComponent.labelsView);
        ScoreTextCanvas.recycleStatic(posterW376PH210TH106TypedTagsComponent.tagsView);
        MarqueeTextDrawable.reinitialize(posterW376PH210TH106TypedTagsComponent.badgeText);
    }
}
