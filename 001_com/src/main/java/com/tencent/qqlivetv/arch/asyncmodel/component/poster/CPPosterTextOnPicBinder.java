/*
 * Ties a CPPosterTextOnPicComponent's pooled drawing fields to its attach and detach calls.
 * onAttached lets the PosterComponentState base attach run, casts the host and assigns each field
 * from a static factory. Most fields come from ImageComponent and MarqueeTextDrawable, with single
 * RotatingTextView, ScoreTextCanvas, LottieCanvasView and FocusFrameView fields. onDetached lets
 * the base detach run first and then returns the fields in the order they were assigned.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.lottie2.LottieCanvasView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;
import app.score.RotatingTextView;
import app.score.ScoreTextCanvas;
import effect.FocusFrameView;

/**
 * Binds a CPPosterTextOnPicComponent with twenty-four pooled slots across seven kinds; each field
 * in onAttached has exactly one matching return in onDetached.
 */
public class CPPosterTextOnPicBinder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // A host of the wrong type fails this cast only after the base attach has run.
        CPPosterTextOnPicComponent cPPosterTextOnPicComponent = (CPPosterTextOnPicComponent) host;
        cPPosterTextOnPicComponent.bottomBackground = ImageComponent.obtain();
        cPPosterTextOnPicComponent.titleText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.subtitleText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.descriptionText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.badgeText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.captionText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.bottomImage = ImageComponent.obtain();
        cPPosterTextOnPicComponent.footerText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.extraText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.primaryText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.cornerIcon = ImageComponent.obtain();
        cPPosterTextOnPicComponent.secondaryTitleText = MarqueeTextDrawable.obtain();
        cPPosterTextOnPicComponent.checkIcon = ImageComponent.obtain();
        // tagsView comes from RotatingTextView, not the text pool, so it is returned with
        // RotatingTextView.release rather than reinitialize.
        cPPosterTextOnPicComponent.tagsView = RotatingTextView.obtain();
        cPPosterTextOnPicComponent.coverImage = ImageComponent.obtain();
        cPPosterTextOnPicComponent.iconImage4 = ImageComponent.obtain();
        cPPosterTextOnPicComponent.summaryText = MarqueeTextDrawable.obtain();
        // richTextList is a ScoreTextCanvas and goes back through recycleStatic on detach.
        cPPosterTextOnPicComponent.richTextList = ScoreTextCanvas.obtain();
        // This field uses LottieCanvasView.obtain2, and its counterpart in onDetached is
        // LottieCanvasView.recycleView.
        cPPosterTextOnPicComponent.playingAnimationView = LottieCanvasView.obtain2();
        cPPosterTextOnPicComponent.titleShadowText = MarqueeTextDrawable.obtain();
        // headerText is filled from ImageComponent here, so onDetached treats it as an image and
        // calls release on it.
        cPPosterTextOnPicComponent.headerText = ImageComponent.obtain();
        // backgroundImage and overlayImage2 are separate image fields, each with its own release
        // line near the end of onDetached.
        cPPosterTextOnPicComponent.backgroundImage = ImageComponent.obtain();
        cPPosterTextOnPicComponent.overlayImage2 = ImageComponent.obtain();
        cPPosterTextOnPicComponent.focusFrame = FocusFrameView.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // Returns below follow attach order; eleven text reinitialize calls, ten image releases
        // (the focus frame among them) and one each for the rotating, score and Lottie slots.
        super.onDetached(host);
        // This is the same cast as in onAttached, and it fails after super.onDetached if the host
        // type differs.
        CPPosterTextOnPicComponent cPPosterTextOnPicComponent = (CPPosterTextOnPicComponent) host;
        // Returning bottomBackground first mirrors its position as the first field assigned in
        // onAttached.
        ImageComponent.release(cPPosterTextOnPicComponent.bottomBackground);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.titleText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.subtitleText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.descriptionText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.badgeText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.captionText);
        ImageComponent.release(cPPosterTextOnPicComponent.bottomImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.footerText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.extraText);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.primaryText);
        ImageComponent.release(cPPosterTextOnPicComponent.cornerIcon);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.secondaryTitleText);
        ImageComponent.release(cPPosterTextOnPicComponent.checkIcon);
        // The rotating, score and Lottie fields sit among the images and texts in the same
        // positions they held in onAttached, and each is returned through its own class.
        RotatingTextView.release(cPPosterTextOnPicComponent.tagsView);
        ImageComponent.release(cPPosterTextOnPicComponent.coverImage);
        ImageComponent.release(cPPosterTextOnPicComponent.iconImage4);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.summaryText);
        ScoreTextCanvas.recycleStatic(cPPosterTextOnPicComponent.richTextList);
        LottieCanvasView.recycleView(cPPosterTextOnPicComponent.playingAnimationView);
        MarqueeTextDrawable.reinitialize(cPPosterTextOnPicComponent.titleShadowText);
        ImageComponent.release(cPPosterTextOnPicComponent.headerText);
        ImageComponent.release(cPPosterTextOnPicComponent.backgroundImage);
        ImageComponent.release(cPPosterTextOnPicComponent.overlayImage2);
        ImageComponent.release(cPPosterTextOnPicComponent.focusFrame);
    }
}
