package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

/**
 * Binds a CPPosterTextBellowPicTypedTagComponent: six text slots and three image slots, with a
 * separate image slot behind the tag text.
 */
public class CPPosterTextBellowPicTypedTagBinder extends PosterComponentState {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        CPPosterTextBellowPicTypedTagComponent cPPosterTextBellowPicTypedTagComponent = (CPPosterTextBellowPicTypedTagComponent) obj;
        cPPosterTextBellowPicTypedTagComponent.posterImage = ImageComponent.obtain();
        cPPosterTextBellowPicTypedTagComponent.titleText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicTypedTagComponent.shadowImage = ImageComponent.obtain();
        cPPosterTextBellowPicTypedTagComponent.subtitleText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicTypedTagComponent.descriptionText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicTypedTagComponent.tagText = MarqueeTextDrawable.obtain();
        // The tag background is its own ImageComponent, distinct from poster and shadow, and needs
        // its own release.
        cPPosterTextBellowPicTypedTagComponent.tagBackgroundImage = ImageComponent.obtain();
        cPPosterTextBellowPicTypedTagComponent.labelText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicTypedTagComponent.focusTitleText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        // Nine returns follow in attach order; adding a slot above means adding its return here
        // too.
        super.onDetached(obj);
        CPPosterTextBellowPicTypedTagComponent cPPosterTextBellowPicTypedTagComponent = (CPPosterTextBellowPicTypedTagComponent) obj;
        ImageComponent.release(cPPosterTextBellowPicTypedTagComponent.posterImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicTypedTagComponent.titleText);
        ImageComponent.release(cPPosterTextBellowPicTypedTagComponent.shadowImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicTypedTagComponent.subtitleText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicTypedTagComponent.descriptionText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicTypedTagComponent.tagText);
        ImageComponent.release(cPPosterTextBellowPicTypedTagComponent.tagBackgroundImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicTypedTagComponent.labelText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicTypedTagComponent.focusTitleText);
    }
}
