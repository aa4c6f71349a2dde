/*
 * Pairs two ImageComponent obtains in onAttached with two ImageComponent.release calls in
 * onDetached, each pair run after the PosterComponentState base method.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

/**
 * Binds a CPPosterW1004H496Component, which holds only cover and background image slots.
 */
public class CPPosterW1004H496Binder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // A host of another type throws ClassCastException here, after the base attach.
        CPPosterW1004H496Component cPPosterW1004H496Component = (CPPosterW1004H496Component) host;
        cPPosterW1004H496Component.coverImage = ImageComponent.obtain();
        cPPosterW1004H496Component.bgImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        // The fields keep their references after release until the next onAttached replaces them.
        CPPosterW1004H496Component cPPosterW1004H496Component = (CPPosterW1004H496Component) host;
        ImageComponent.release(cPPosterW1004H496Component.coverImage);
        ImageComponent.release(cPPosterW1004H496Component.bgImage);
    }
}
