/*
 * Fills the five image and text fields of a CalleLorCoverInfoTopComponent from their pools when
 * attached and returns each one when detached; the component's onCreate uses these fields, so they
 * must be filled first.
 */
package com.lanvenex.video.ui.callelor.vm;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class CalleLorCoverInfoTopBinder extends LordaTo {
    @Override
    public void onAttached(Object cp) {
        super.onAttached(cp);
        // Throws ClassCastException if attached to anything other than that component.
        CalleLorCoverInfoTopComponent c = (CalleLorCoverInfoTopComponent) cp;
        c.backgroundImage = ImageComponent.obtain();
        c.shadeImage = ImageComponent.obtain();
        c.coverImage = ImageComponent.obtain();
        c.logoImage = ImageComponent.obtain();
        c.titleText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object cp) {
        super.onDetached(cp);
        CalleLorCoverInfoTopComponent c = (CalleLorCoverInfoTopComponent) cp;
        ImageComponent.recycle(c.backgroundImage);
        ImageComponent.recycle(c.shadeImage);
        ImageComponent.recycle(c.coverImage);
        ImageComponent.recycle(c.logoImage);
        MarqueeTextDrawable.reinitialize(c.titleText);
    }
}
