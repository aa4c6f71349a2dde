/*
 * Keeps nine pooled fields on a CPPosterTextBellowPicTypedTagComponent between attach and detach:
 * three ImageComponent images and six MarqueeTextDrawable texts. onAttached fills them after the
 * PosterComponentState base has run. onDetached returns them in the same sequence after the base
 * detach, images via release and texts via reinitialize.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class CPPosterTextBellowPicTypedTagBinder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // A host that is not a CPPosterTextBellowPicTypedTagComponent throws ClassCastException
        // here, with the base attach already done.
        CPPosterTextBellowPicTypedTagComponent cPPosterTextBellowPicTypedTagComponent = (CPPosterTextBellowPicTypedTagComponent) host;
        cPPosterTextBellowPicTypedTagComponent.tagBackground = ImageComponent.obtain();
        cPPosterTextBellowPicTypedTagComponent.titleText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicTypedTagComponent.arrowIcon = ImageComponent.obtain();
        // The three top texts are independent fields, so each needs its own reinitialize in
        // onDetached even though they are obtained back to back.
        cPPosterTextBellowPicTypedTagComponent.topTitle = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicTypedTagComponent.topText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicTypedTagComponent.topSubText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicTypedTagComponent.bottomIconImage = ImageComponent.obtain();
        cPPosterTextBellowPicTypedTagComponent.bottomText = MarqueeTextDrawable.obtain();
        cPPosterTextBellowPicTypedTagComponent.bottomTagText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        CPPosterTextBellowPicTypedTagComponent cPPosterTextBellowPicTypedTagComponent = (CPPosterTextBellowPicTypedTagComponent) host;
        // The field order here matches onAttached, which keeps each obtain paired with exactly one
        // return.
        ImageComponent.release(cPPosterTextBellowPicTypedTagComponent.tagBackground);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicTypedTagComponent.titleText);
        ImageComponent.release(cPPosterTextBellowPicTypedTagComponent.arrowIcon);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicTypedTagComponent.topTitle);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicTypedTagComponent.topText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicTypedTagComponent.topSubText);
        ImageComponent.release(cPPosterTextBellowPicTypedTagComponent.bottomIconImage);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicTypedTagComponent.bottomText);
        MarqueeTextDrawable.reinitialize(cPPosterTextBellowPicTypedTagComponent.bottomTagText);
    }
}
