/*
 * Gives a BaseCPFeedsPosterViewW852H432Component its drawable parts on attach and hands each one
 * back on detach. Ten fields are filled: five ImageComponent layers, three MarqueeTextDrawable
 * texts and two ScoreTextCanvas tag views. onDetached handles the same ten fields, so a field
 * added to one method must also be added to the other.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.score.ScoreTextCanvas;

public class BaseCPFeedsPosterViewW852H432Binder extends PosterAnchorBinder {
    @Override
    public void onAttached(Object component) {
        // The parent runs first, so the anchor node set by PosterAnchorBinder exists before this
        // binder's own parts are created.
        super.onAttached(component);
        BaseCPFeedsPosterViewW852H432Component target = (BaseCPFeedsPosterViewW852H432Component) component;
        target.leftRoundedBg = ImageComponent.create();
        target.coverImage = ImageComponent.create();
        target.titleText = MarqueeTextDrawable.obtain();
        target.subtitleText = MarqueeTextDrawable.obtain();
        target.tagsView = ScoreTextCanvas.obtain();
        target.tagsView2 = ScoreTextCanvas.obtain();
        target.bottomMask = ImageComponent.create();
        target.rightRoundedBg = ImageComponent.create();
        target.descText = MarqueeTextDrawable.obtain();
        target.placeholderImage = ImageComponent.create();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        BaseCPFeedsPosterViewW852H432Component target = (BaseCPFeedsPosterViewW852H432Component) component;
        // Each field goes back through the class that produced it in onAttached: release for
        // images, reinitialize for marquee texts and recycleStatic for score texts.
        ImageComponent.release(target.leftRoundedBg);
        ImageComponent.release(target.coverImage);
        MarqueeTextDrawable.reinitialize(target.titleText);
        MarqueeTextDrawable.reinitialize(target.subtitleText);
        ScoreTextCanvas.recycleStatic(target.tagsView);
        ScoreTextCanvas.recycleStatic(target.tagsView2);
        ImageComponent.release(target.bottomMask);
        ImageComponent.release(target.rightRoundedBg);
        MarqueeTextDrawable.reinitialize(target.descText);
        ImageComponent.release(target.placeholderImage);
    }
}
