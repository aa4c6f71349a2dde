/*
 * Gives a SearchPlayPosterW784H396Component nine parts after the PosterComponentState parent
 * attaches. These are four image parts, three marquee text parts, one ScoreTextCanvas tag list and
 * one ClearNode focus frame. onDetached returns each field through the method of the class that
 * produced it: release, reinitialize, recycleStatic or ClearNode.release. Keeping the two hooks
 * field-for-field in step is what lets every obtained part be handed back.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.score.ClearNode;
import app.score.ScoreTextCanvas;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class SearchPlayPosterBinder extends PosterComponentState {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        SearchPlayPosterW784H396Component c = (SearchPlayPosterW784H396Component) component;
        c.leftGradient = ImageComponent.obtain();
        c.bottomGradient = ImageComponent.obtain();
        c.imageView = ImageComponent.obtain();
        c.titleView = MarqueeTextDrawable.obtain();
        c.tagListView = ScoreTextCanvas.obtain();
        c.subtitleView = MarqueeTextDrawable.obtain();
        c.backgroundView = ImageComponent.obtain();
        c.primaryTextView = MarqueeTextDrawable.obtain();
        // The focus frame is the only ClearNode part, obtained last and returned last.
        c.focusFrame = ClearNode.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        SearchPlayPosterW784H396Component c = (SearchPlayPosterW784H396Component) component;
        ImageComponent.release(c.leftGradient);
        ImageComponent.release(c.bottomGradient);
        ImageComponent.release(c.imageView);
        MarqueeTextDrawable.reinitialize(c.titleView);
        // The tag list is a ScoreTextCanvas, so it uses recycleStatic rather than the marquee
        // reinitialize call used for the fields beside it.
        ScoreTextCanvas.recycleStatic(c.tagListView);
        MarqueeTextDrawable.reinitialize(c.subtitleView);
        ImageComponent.release(c.backgroundView);
        MarqueeTextDrawable.reinitialize(c.primaryTextView);
        ClearNode.release(c.focusFrame);
    }
}
