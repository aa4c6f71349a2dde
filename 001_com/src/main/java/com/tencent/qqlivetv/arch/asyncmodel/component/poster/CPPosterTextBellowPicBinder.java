/*
 * Equips a CPPosterTextBellowPicComponent with twenty-five pooled drawing fields on attach and
 * gives every one back on detach. The fields span five kinds: twelve MarqueeTextDrawable texts,
 * ten ImageComponent images, and one each of RotatingTextView, ScoreTextCanvas and
 * AnimatedDrawableView. Both methods call the PosterComponentState base first and then walk the
 * fields in the same order, so the nth obtain in onAttached matches the nth return in onDetached.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;
import app.score.RotatingTextView;
import app.score.ScoreTextCanvas;

public class CPPosterTextBellowPicBinder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // This single cast serves all twenty-five assignments, and a host of any other type throws
        // ClassCastException here, after the base attach.
        CPPosterTextBellowPicComponent cPPosterTextBellowPicComponent = (CPPosterTextBellowPicComponent) host;
        cPPosterTextBellowPicComponent.markerImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.titleText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.subtitleText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.focusedTitleText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.focusImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.focusedSecondaryText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.marqueeText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.focusedSecondaryTitle = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.extraText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.focusTitleText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.roundedBackground = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.bottomGradientImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.badgeImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.iconImage3 = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.previewMarqueeText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.labelMarqueeText = MarqueeTextDrawable.obtain();
        // The rotating tag view comes from RotatingTextView rather than the text pool, so
        // onDetached returns it with RotatingTextView.release, not reinitialize.
        cPPosterTextBellowPicComponent.tagTextView = RotatingTextView.obtain();
        cPPosterTextBellowPicComponent.coverShadowImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.backgroundImage = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.summaryText = MarqueeTextDrawable.obtain();
        // The rich text field is taken from ScoreTextCanvas and is handed back with that class's
        // recycleStatic, not release.
        cPPosterTextBellowPicComponent.richTextView = ScoreTextCanvas.obtain();
        // labelText is filled from ImageComponent here, so onDetached returns it with
        // ImageComponent.release rather than the text reinitialize call.
        cPPosterTextBellowPicComponent.labelText = ImageComponent.obtain();
        cPPosterTextBellowPicComponent.mainTitleText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicComponent.coverImage = ImageComponent.obtain();
        // The loading animation is the only AnimatedDrawableView field, and it is the last field
        // assigned and the last returned.
        cPPosterTextBellowPicComponent.loadingAnimation = AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        // Returns run after the base detach, so the base class sees the component while every
        // field still holds its attached instance.
        CPPosterTextBellowPicComponent cPPosterTextBellowPicComponent = (CPPosterTextBellowPicComponent) host;
        ImageComponent.release(cPPosterTextBellowPicComponent.markerImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.titleText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.subtitleText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.focusedTitleText);
        ImageComponent.release(cPPosterTextBellowPicComponent.focusImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.focusedSecondaryText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.marqueeText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.focusedSecondaryTitle);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.extraText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.focusTitleText);
        ImageComponent.release(cPPosterTextBellowPicComponent.roundedBackground);
        ImageComponent.release(cPPosterTextBellowPicComponent.bottomGradientImage);
        ImageComponent.release(cPPosterTextBellowPicComponent.badgeImage);
        ImageComponent.release(cPPosterTextBellowPicComponent.iconImage3);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.previewMarqueeText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.labelMarqueeText);
        // Each field goes back through the same class whose obtain filled it in onAttached, so
        // adding a field means adding its matching line here in the same position.
        RotatingTextView.release(cPPosterTextBellowPicComponent.tagTextView);
        ImageComponent.release(cPPosterTextBellowPicComponent.coverShadowImage);
        ImageComponent.release(cPPosterTextBellowPicComponent.backgroundImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.summaryText);
        ScoreTextCanvas.recycleStatic(cPPosterTextBellowPicComponent.richTextView);
        ImageComponent.release(cPPosterTextBellowPicComponent.labelText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicComponent.mainTitleText);
        ImageComponent.release(cPPosterTextBellowPicComponent.coverImage);
        AnimatedDrawableView.release(cPPosterTextBellowPicComponent.loadingAnimation);
    }
}
