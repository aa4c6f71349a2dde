/*
 * Adds a loop title marquee drawable and two loop image elements to a CPPosterLoopOnlyPicComponent
 * on attach, and returns them on detach.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPPosterLoopOnlyPicComponentBinder extends PosterComponentState {

    @Override
    public void onAttached(Object data) {
        // The PosterComponentState hook runs before these fields are set, and in onDetached it
        // runs before they are returned.
        super.onAttached(data);
        CPPosterLoopOnlyPicComponent component = (CPPosterLoopOnlyPicComponent)data;
        component.loopTitle = MarqueeTextDrawable.obtain();
        component.loopImage = ImageComponent.obtain();
        component.loopBadge = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPPosterLoopOnlyPicComponent component = (CPPosterLoopOnlyPicComponent)data;
        MarqueeTextDrawable.reinitialize(component.loopTitle);
        ImageComponent.release(component.loopImage);
        ImageComponent.release(component.loopBadge);
    }
}
