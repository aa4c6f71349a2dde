/*
 * Fills each drawing field of a CalleLorCoverInfoBottomComponent with an element taken from its
 * class's pool when the binder is attached, and hands every one of them back when it is detached.
 * The component's onCreate and onMeasure call methods on these ten fields, so they must be filled
 * before those run.
 */
package com.lanvenex.video.ui.callelor.vm;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

import app.score.ScoreDigitCanvas;
import app.score.ScoreTextCanvas;

public class CalleLorCoverInfoBottomBinder extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        // The cast throws ClassCastException if this binder is attached to any other kind of
        // object.
        CalleLorCoverInfoBottomComponent c = (CalleLorCoverInfoBottomComponent) component;
        c.titleText = ScoreDigitCanvas.obtain();
        c.descriptionText = MarqueeTextDrawable.obtain();
        c.infoText = MarqueeTextDrawable.obtain();
        c.tagList = ScoreTextCanvas.obtain();
        c.secondaryText = MarqueeTextDrawable.obtain();
        c.subtitleText = ScoreDigitCanvas.obtain();
        c.durationText = MarqueeTextDrawable.obtain();
        c.accentLineTop = ColorDrawableView.obtain();
        c.accentLineBottom = ColorDrawableView.obtain();
        c.iconImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        CalleLorCoverInfoBottomComponent c = (CalleLorCoverInfoBottomComponent) component;
        // Each release pairs with the obtain above by type: the two score canvases go back through
        // recycleStatic, the marquee texts through reinitialize, the colour lines through release
        // and the image through recycle.
        ScoreDigitCanvas.recycleStatic(c.titleText);
        MarqueeTextDrawable.reinitialize(c.descriptionText);
        MarqueeTextDrawable.reinitialize(c.infoText);
        ScoreTextCanvas.recycleStatic(c.tagList);
        MarqueeTextDrawable.reinitialize(c.secondaryText);
        ScoreDigitCanvas.recycleStatic(c.subtitleText);
        MarqueeTextDrawable.reinitialize(c.durationText);
        ColorDrawableView.release(c.accentLineTop);
        ColorDrawableView.release(c.accentLineBottom);
        ImageComponent.recycle(c.iconImage);
    }
}
