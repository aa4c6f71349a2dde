/*
 * Attaches ten parts to a ReservePosterW260H468Component on top of the PosterComponentState
 * parent: five marquee text parts, one ScoreTextCanvas tag list and four image parts. onDetached
 * returns the same ten fields in the same order, each through the call that belongs to its own
 * class. Both hooks let the parent run first.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.score.ScoreTextCanvas;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class ReservePosterBinder extends PosterComponentState {
    @Override
    public void onAttached(Object target) {
        super.onAttached(target);
        ReservePosterW260H468Component c = (ReservePosterW260H468Component) target;
        c.topLabelView = MarqueeTextDrawable.obtain();
        c.titleView = MarqueeTextDrawable.obtain();
        c.subtitleView = MarqueeTextDrawable.obtain();
        c.tipView = MarqueeTextDrawable.obtain();
        // The tag list is the only ScoreTextCanvas here, sitting between text fields, so its
        // return call in onDetached differs from its neighbours'.
        c.tagListView = ScoreTextCanvas.obtain();
        c.badgeView = MarqueeTextDrawable.obtain();
        c.badgeBackground = ImageComponent.obtain();
        c.bottomGradient = ImageComponent.obtain();
        c.backgroundView = ImageComponent.obtain();
        c.topGradient = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object target) {
        super.onDetached(target);
        ReservePosterW260H468Component c = (ReservePosterW260H468Component) target;
        MarqueeTextDrawable.reinitialize(c.topLabelView);
        MarqueeTextDrawable.reinitialize(c.titleView);
        MarqueeTextDrawable.reinitialize(c.subtitleView);
        MarqueeTextDrawable.reinitialize(c.tipView);
        // recycleStatic pairs with ScoreTextCanvas.obtain; using the marquee or image return call
        // here would not match the part's class.
        ScoreTextCanvas.recycleStatic(c.tagListView);
        MarqueeTextDrawable.reinitialize(c.badgeView);
        // The four image parts follow, each returned with ImageComponent.release.
        ImageComponent.release(c.badgeBackground);
        ImageComponent.release(c.bottomGradient);
        ImageComponent.release(c.backgroundView);
        ImageComponent.release(c.topGradient);
    }
}
