package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;
import app.score.RotatingTextView;
import app.score.ScoreTextCanvas;

/**
 * Binds a CPPosterTextBellowPicComponent with twenty-five pooled slots of six kinds; each kind has
 * its own return call, which onDetached must match per field.
 */
public class CPPosterTextBellowPicBinder extends PosterComponentState {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        CPPosterTextBellowPicComponent cPPosterTextBellowPicComponent = (CPPosterTextBellowPicComponent) obj;
        cPPosterTextBellowPicComponent.posterImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.titleText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.subtitleText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.descriptionText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.shadowImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.tagText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.labelText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.hintText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.extraText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.focusTitleText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.markImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.iconImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.badgeImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.cornerImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.focusSubtitleText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.secondaryTagText = MarqueeTextDrawable.obtain();
        // The rotating text comes from RotatingTextView's pool and goes back through
        // RotatingTextView.release.
        cPPosterTextBellowPicComponent.rotatingText = RotatingTextView.obtain();
        cPPosterTextBellowPicComponent.maskImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.backgroundImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.progressText = MarqueeTextDrawable.obtain();
        // Score text is a ScoreTextCanvas and is returned with recycleStatic, unlike the image and
        // text slots around it.
        cPPosterTextBellowPicComponent.scoreText = ScoreTextCanvas.obtain();
        cPPosterTextBellowPicComponent.logoImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.statusText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.coverImage = ImageComponent.obtain();
        // The playing animation is an AnimatedDrawableView, returned via
        // AnimatedDrawableView.release on detach.
        cPPosterTextBellowPicComponent.playingAnimation = AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        // The returns below keep the attach order field for field, so a missing or doubled return
        // shows up by comparing the two lists side by side.
        super.onDetached(obj);
        // Twenty-five returns follow: thirteen text reinitialize calls, nine image releases, and
        // one each for the rotating, score and animation slots.
        CPPosterTextBellowPicComponent cPPosterTextBellowPicComponent = (CPPosterTextBellowPicComponent) obj;
        ImageComponent.release(cPPosterTextBellowPicComponent.posterImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.titleText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.subtitleText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.descriptionText);
        ImageComponent.release(cPPosterTextBellowPicComponent.shadowImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.tagText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.labelText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.hintText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.extraText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.focusTitleText);
        ImageComponent.release(cPPosterTextBellowPicComponent.markImage);
        ImageComponent.release(cPPosterTextBellowPicComponent.iconImage);
        ImageComponent.release(cPPosterTextBellowPicComponent.badgeImage);
        ImageComponent.release(cPPosterTextBellowPicComponent.cornerImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.focusSubtitleText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.secondaryTagText);
        RotatingTextView.release(cPPosterTextBellowPicComponent.rotatingText);
        ImageComponent.release(cPPosterTextBellowPicComponent.maskImage);
        ImageComponent.release(cPPosterTextBellowPicComponent.backgroundImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.progressText);
        ScoreTextCanvas.recycleStatic(cPPosterTextBellowPicComponent.scoreText);
        ImageComponent.release(cPPosterTextBellowPicComponent.logoImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.statusText);
        ImageComponent.release(cPPosterTextBellowPicComponent.coverImage);
        AnimatedDrawableView.release(cPPosterTextBellowPicComponent.playingAnimation);
    }
}
