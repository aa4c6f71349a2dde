package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;
import app.score.ClearNode;
import app.score.ScoreTextCanvas;

/**
 * Binds a CPPosterTextOnPicPlayerComponent: four text slots, three images, a clear node and a
 * score text.
 */
public class CPPosterTextOnPicPlayerBinder extends PosterComponentState {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        CPPosterTextOnPicPlayerComponent cPPosterTextOnPicPlayerComponent = (CPPosterTextOnPicPlayerComponent) obj;
        cPPosterTextOnPicPlayerComponent.titleText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicPlayerComponent.posterImage = ImageComponent.obtain();
        cPPosterTextOnPicPlayerComponent.shadowImage = ImageComponent.obtain();
        cPPosterTextOnPicPlayerComponent.subtitleText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicPlayerComponent.descriptionText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicPlayerComponent.tagText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicPlayerComponent.markImage = ImageComponent.obtain();
        // The clear node has its own pool type and goes back through ClearNode.release on detach.
        cPPosterTextOnPicPlayerComponent.clearNode = ClearNode.obtain();
        cPPosterTextOnPicPlayerComponent.scoreText = ScoreTextCanvas.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        // Nine returns follow in the same order as the attach; each kind uses its own pool call.
        super.onDetached(obj);
        CPPosterTextOnPicPlayerComponent cPPosterTextOnPicPlayerComponent = (CPPosterTextOnPicPlayerComponent) obj;
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicPlayerComponent.titleText);
        ImageComponent.release(cPPosterTextOnPicPlayerComponent.posterImage);
        ImageComponent.release(cPPosterTextOnPicPlayerComponent.shadowImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicPlayerComponent.subtitleText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicPlayerComponent.descriptionText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicPlayerComponent.tagText);
        ImageComponent.release(cPPosterTextOnPicPlayerComponent.markImage);
        ClearNode.release(cPPosterTextOnPicPlayerComponent.clearNode);
        ScoreTextCanvas.recycleStatic(cPPosterTextOnPicPlayerComponent.scoreText);
    }
}
