/*
 * Supplies a CPPosterTextOnPicPlayerComponent with nine pooled fields while it is attached: four
 * MarqueeTextDrawable texts, three ImageComponent images, one ClearNode and one ScoreTextCanvas.
 * onAttached assigns them after the base attach. onDetached returns each through the class that
 * supplied it, in the same order, after the base detach.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;
import app.score.ClearNode;
import app.score.ScoreTextCanvas;

public class CPPosterTextOnPicPlayerBinder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // A host of any other type throws ClassCastException here, once the base attach has run.
        CPPosterTextOnPicPlayerComponent cPPosterTextOnPicPlayerComponent = (CPPosterTextOnPicPlayerComponent) host;
        cPPosterTextOnPicPlayerComponent.titleText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicPlayerComponent.gradientImage = ImageComponent.obtain();
        cPPosterTextOnPicPlayerComponent.shadowImage = ImageComponent.obtain();
        // The three line texts are separate fields, and each gets its own reinitialize call on
        // detach.
        cPPosterTextOnPicPlayerComponent.line1Text = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicPlayerComponent.line2Text = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicPlayerComponent.line3Text = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicPlayerComponent.picImage = ImageComponent.obtain();
        // playerView is a ClearNode and is given back with ClearNode.release.
        cPPosterTextOnPicPlayerComponent.playerView = ClearNode.obtain();
        cPPosterTextOnPicPlayerComponent.tagList = ScoreTextCanvas.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        CPPosterTextOnPicPlayerComponent cPPosterTextOnPicPlayerComponent = (CPPosterTextOnPicPlayerComponent) host;
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicPlayerComponent.titleText);
        ImageComponent.release(cPPosterTextOnPicPlayerComponent.gradientImage);
        ImageComponent.release(cPPosterTextOnPicPlayerComponent.shadowImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicPlayerComponent.line1Text);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicPlayerComponent.line2Text);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicPlayerComponent.line3Text);
        ImageComponent.release(cPPosterTextOnPicPlayerComponent.picImage);
        ClearNode.release(cPPosterTextOnPicPlayerComponent.playerView);
        // tagList uses ScoreTextCanvas.recycleStatic rather than a release call, matching the
        // factory it came from.
        ScoreTextCanvas.recycleStatic(cPPosterTextOnPicPlayerComponent.tagList);
    }
}
