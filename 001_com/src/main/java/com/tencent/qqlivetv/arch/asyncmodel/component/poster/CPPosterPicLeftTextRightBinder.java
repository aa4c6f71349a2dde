/*
 * Gives a CPPosterPicLeftTextRightComponent eight pooled drawing fields while it is attached: five
 * ImageComponent images and three MarqueeTextDrawable texts. onAttached runs the base attach and
 * then assigns every field from its factory. onDetached runs the base detach and then returns each
 * of the eight in the same order, images with release and texts with reinitialize.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

/**
 * Binds a CPPosterPicLeftTextRightComponent and extends LordaTo directly rather than
 * PosterComponentState, so only LordaTo's attach and detach run before these slots.
 */
public class CPPosterPicLeftTextRightBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // Casting after the super call means a host of the wrong type reaches LordaTo's attach
        // before the ClassCastException.
        CPPosterPicLeftTextRightComponent cPPosterPicLeftTextRightComponent = (CPPosterPicLeftTextRightComponent) host;
        cPPosterPicLeftTextRightComponent.cornerBadge = ImageComponent.obtain();
        cPPosterPicLeftTextRightComponent.posterImage = ImageComponent.obtain();
        cPPosterPicLeftTextRightComponent.focusImage = ImageComponent.obtain();
        cPPosterPicLeftTextRightComponent.titleText = MarqueeTextDrawable.obtain();
        cPPosterPicLeftTextRightComponent.subtitleText = MarqueeTextDrawable.obtain();
        cPPosterPicLeftTextRightComponent.footerText = MarqueeTextDrawable.obtain();
        cPPosterPicLeftTextRightComponent.posterBackground = ImageComponent.obtain();
        cPPosterPicLeftTextRightComponent.topBar = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        // None of the fields is set to null after its return, so each keeps its reference until
        // the next onAttached overwrites it.
        CPPosterPicLeftTextRightComponent cPPosterPicLeftTextRightComponent = (CPPosterPicLeftTextRightComponent) host;
        ImageComponent.release(cPPosterPicLeftTextRightComponent.cornerBadge);
        ImageComponent.release(cPPosterPicLeftTextRightComponent.posterImage);
        ImageComponent.release(cPPosterPicLeftTextRightComponent.focusImage);
        MarqueeTextDrawable.reinitialize(cPPosterPicLeftTextRightComponent.titleText);
        MarqueeTextDrawable.reinitialize(cPPosterPicLeftTextRightComponent.subtitleText);
        MarqueeTextDrawable.reinitialize(cPPosterPicLeftTextRightComponent.footerText);
        ImageComponent.release(cPPosterPicLeftTextRightComponent.posterBackground);
        ImageComponent.release(cPPosterPicLeftTextRightComponent.topBar);
    }
}
