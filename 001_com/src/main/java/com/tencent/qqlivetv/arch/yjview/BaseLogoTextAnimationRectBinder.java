/*
 * Fills the four image fields and one caption text field of a BaseLogoTextAnimationRectComponent
 * from the static obtain factories on attach. On detach it returns those five fields through
 * release and reinitialize, after the inherited state has run its own hook in each case.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

/**
 * Extends LottieComponentState instead of LordaTo, so the base state's attach and detach run
 * through the super calls. The pooled fields are added on top of that.
 */
public class BaseLogoTextAnimationRectBinder extends LottieComponentState {

    @Override
    public void onAttached(Object object) {
        // The inherited attach runs first, so the pooled parts are assigned only after the base
        // state has handled the object.
        super.onAttached(object);
        BaseLogoTextAnimationRectComponent baseLogoTextAnimationRectComponent = (BaseLogoTextAnimationRectComponent) object;

        baseLogoTextAnimationRectComponent.leftImage = ImageComponent.obtain();
        baseLogoTextAnimationRectComponent.rightImage = ImageComponent.obtain();
        baseLogoTextAnimationRectComponent.bgImage = ImageComponent.obtain();
        baseLogoTextAnimationRectComponent.logoImage = ImageComponent.obtain();
        baseLogoTextAnimationRectComponent.captionText = MarqueeTextDrawable.obtain();

    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        BaseLogoTextAnimationRectComponent baseLogoTextAnimationRectComponent = (BaseLogoTextAnimationRectComponent) object;

        // Images are returned in the order they were obtained, and the caption text is
        // reinitialized last.
        ImageComponent.release(baseLogoTextAnimationRectComponent.leftImage);
        ImageComponent.release(baseLogoTextAnimationRectComponent.rightImage);
        ImageComponent.release(baseLogoTextAnimationRectComponent.bgImage);
        ImageComponent.release(baseLogoTextAnimationRectComponent.logoImage);
        MarqueeTextDrawable.reinitialize(baseLogoTextAnimationRectComponent.captionText);
    }
}
