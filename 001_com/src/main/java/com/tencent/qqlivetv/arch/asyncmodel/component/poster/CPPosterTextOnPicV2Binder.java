/*
 * Manages five pooled fields of a CPPosterTextOnPicComponentV2: two ImageComponent images, two
 * MarqueeTextDrawable texts and one ScoreTextCanvas tag list. onAttached assigns them after the
 * base attach. onDetached returns each in the same order through its own class, after the base
 * detach.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;
import app.score.ScoreTextCanvas;

public class CPPosterTextOnPicV2Binder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The cast targets CPPosterTextOnPicComponentV2 and throws for other hosts after the base
        // attach.
        CPPosterTextOnPicComponentV2 cPPosterTextOnPicComponentV2 = (CPPosterTextOnPicComponentV2) host;
        cPPosterTextOnPicComponentV2.maskImage = ImageComponent.obtain();
        cPPosterTextOnPicComponentV2.titleText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponentV2.subtitleText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponentV2.picBackground = ImageComponent.obtain();
        cPPosterTextOnPicComponentV2.tagList = ScoreTextCanvas.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        CPPosterTextOnPicComponentV2 cPPosterTextOnPicComponentV2 = (CPPosterTextOnPicComponentV2) host;
        ImageComponent.release(cPPosterTextOnPicComponentV2.maskImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponentV2.titleText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponentV2.subtitleText);
        ImageComponent.release(cPPosterTextOnPicComponentV2.picBackground);
        // The tag list is the only field returned with ScoreTextCanvas.recycleStatic.
        ScoreTextCanvas.recycleStatic(cPPosterTextOnPicComponentV2.tagList);
    }
}
