/*
 * Manages five pooled fields of a CPPosterHighLightTextBellowPicComponent: three
 * MarqueeTextDrawable texts and two ImageComponent images. onAttached assigns fresh instances
 * after the base attach. onDetached returns the same five after the base detach, texts through
 * reinitialize and images through release.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class CPPosterHighLightTextBellowPicBinder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        CPPosterHighLightTextBellowPicComponent cPPosterHighLightTextBellowPicComponent = (CPPosterHighLightTextBellowPicComponent) host;
        cPPosterHighLightTextBellowPicComponent.titleText = MarqueeTextDrawable.obtain();
        cPPosterHighLightTextBellowPicComponent.subtitleText = MarqueeTextDrawable.obtain();
        // The tag text is a separate MarqueeTextDrawable from the title and subtitle, so it
        // needs its own reinitialize call on detach.
        cPPosterHighLightTextBellowPicComponent.tagText = MarqueeTextDrawable.obtain();
        // The image fields follow the texts both here and in onDetached, so the two methods list
        // fields in the same order, which makes a missing return easy to spot when a field is
        // added.
        cPPosterHighLightTextBellowPicComponent.posterImage = ImageComponent.obtain();
        cPPosterHighLightTextBellowPicComponent.bottomShadow = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        // The cast repeats the one in onAttached, and a host of another type fails here after
        // super.onDetached has already run.
        CPPosterHighLightTextBellowPicComponent cPPosterHighLightTextBellowPicComponent = (CPPosterHighLightTextBellowPicComponent) host;
        MarqueeTextDrawable.reinitialize(cPPosterHighLightTextBellowPicComponent.titleText);
        MarqueeTextDrawable.reinitialize(cPPosterHighLightTextBellowPicComponent.subtitleText);
        MarqueeTextDrawable.reinitialize(cPPosterHighLightTextBellowPicComponent.tagText);
        ImageComponent.release(cPPosterHighLightTextBellowPicComponent.posterImage);
        ImageComponent.release(cPPosterHighLightTextBellowPicComponent.bottomShadow);
    }
}
