package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.lottie2.LottieCanvasView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;
import app.score.RotatingTextView;
import app.score.ScoreTextCanvas;

/**
 * Binds a CPPosterTextOnPicComponent with twenty-three pooled slots across six kinds; each field
 * in onAttached has exactly one matching return in onDetached.
 */
public class CPPosterTextOnPicBinder extends PosterComponentState {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        CPPosterTextOnPicComponent cPPosterTextOnPicComponent = (CPPosterTextOnPicComponent) obj;
        cPPosterTextOnPicComponent.posterImage = ImageComponent.obtain();
        cPPosterTextOnPicComponent.titleText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.subtitleText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.descriptionText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.tagText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.labelText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.shadowImage = ImageComponent.obtain();
        cPPosterTextOnPicComponent.hintText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.extraText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.focusTitleText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.markImage = ImageComponent.obtain();
        cPPosterTextOnPicComponent.focusSubtitleText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.iconImage = ImageComponent.obtain();
        // The rotating text is a RotatingTextView slot, returned through RotatingTextView.release.
        cPPosterTextOnPicComponent.rotatingText = RotatingTextView.obtain();
        cPPosterTextOnPicComponent.badgeImage = ImageComponent.obtain();
        cPPosterTextOnPicComponent.cornerImage = ImageComponent.obtain();
        cPPosterTextOnPicComponent.statusText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.scoreText = ScoreTextCanvas.obtain();
        // The playing animation uses LottieCanvasView here, not AnimatedDrawableView, and goes
        // back through LottieCanvasView.recycleView.
        cPPosterTextOnPicComponent.playingAnimationView = LottieCanvasView.obtain2();
        cPPosterTextOnPicComponent.progressText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.maskImage = ImageComponent.obtain();
        cPPosterTextOnPicComponent.backgroundImage = ImageComponent.obtain();
        cPPosterTextOnPicComponent.logoImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        // Returns below follow attach order; eleven text reinitialize calls, nine image releases
        // and one each for the rotating, score and Lottie slots.
        super.onDetached(obj);
        CPPosterTextOnPicComponent cPPosterTextOnPicComponent = (CPPosterTextOnPicComponent) obj;
        ImageComponent.release(cPPosterTextOnPicComponent.posterImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.titleText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.subtitleText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.descriptionText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.tagText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.labelText);
        ImageComponent.release(cPPosterTextOnPicComponent.shadowImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.hintText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.extraText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.focusTitleText);
        ImageComponent.release(cPPosterTextOnPicComponent.markImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.focusSubtitleText);
        ImageComponent.release(cPPosterTextOnPicComponent.iconImage);
        RotatingTextView.release(cPPosterTextOnPicComponent.rotatingText);
        ImageComponent.release(cPPosterTextOnPicComponent.badgeImage);
        ImageComponent.release(cPPosterTextOnPicComponent.cornerImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.statusText);
        ScoreTextCanvas.recycleStatic(cPPosterTextOnPicComponent.scoreText);
        LottieCanvasView.recycleView(cPPosterTextOnPicComponent.playingAnimationView);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.progressText);
        ImageComponent.release(cPPosterTextOnPicComponent.maskImage);
        ImageComponent.release(cPPosterTextOnPicComponent.backgroundImage);
        ImageComponent.release(cPPosterTextOnPicComponent.logoImage);
    }
}
