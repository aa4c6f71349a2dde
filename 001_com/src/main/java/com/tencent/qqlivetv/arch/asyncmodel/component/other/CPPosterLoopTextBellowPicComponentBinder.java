/*
 * Adds three image elements and three marquee text drawables to a
 * CPPosterLoopTextBellowPicComponent on attach, and returns them on detach, after the
 * PosterComponentState super calls that run first. Images go back through ImageComponent.release
 * and text drawables through reinitialize, in the order they were obtained.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPPosterLoopTextBellowPicComponentBinder extends PosterComponentState {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPPosterLoopTextBellowPicComponent component = (CPPosterLoopTextBellowPicComponent)data;
        component.posterImage = ImageComponent.obtain();
        component.lightImage = ImageComponent.obtain();
        // iconImage2 is an ImageComponent like the two above and is released along with them.
        component.iconImage2 = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.descriptionText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPPosterLoopTextBellowPicComponent component = (CPPosterLoopTextBellowPicComponent)data;
        ImageComponent.release(component.posterImage);
        ImageComponent.release(component.lightImage);
        ImageComponent.release(component.iconImage2);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        MarqueeTextDrawable.reinitialize(component.descriptionText);
    }
}
