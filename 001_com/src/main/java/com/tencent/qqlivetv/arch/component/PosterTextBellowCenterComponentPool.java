/*
 * Supplies the two image elements and six marquee texts of a PosterTextBellowCenterComponent on
 * attach and returns them on detach. This node extends PosterComponentState rather than LordaTo,
 * and that parent's onAttached and onDetached run before these fields are filled or handed back.
 */
package com.tencent.qqlivetv.arch.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

/**
 * Pool Object Node for {@link PosterTextBellowCenterComponent}
 */
public class PosterTextBellowCenterComponentPool extends PosterComponentState {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PosterTextBellowCenterComponent type = (PosterTextBellowCenterComponent) component;

        type.arrowIcon = ImageComponent.obtain();
        type.backgroundImage = ImageComponent.obtain();
        type.titleText = MarqueeTextDrawable.obtain();
        type.subtitleText = MarqueeTextDrawable.obtain();
        type.firstLineText = MarqueeTextDrawable.obtain();
        type.secondLineText = MarqueeTextDrawable.obtain();
        type.tagText = MarqueeTextDrawable.obtain();
        type.remarkText = MarqueeTextDrawable.obtain();

    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PosterTextBellowCenterComponent type = (PosterTextBellowCenterComponent) component;

        // Each field filled in onAttached is handed back here: images through
        // ImageComponent.release, texts through MarqueeTextDrawable.reinitialize. A new field
        // needs a line in both methods.
        ImageComponent.release(type.arrowIcon);
        ImageComponent.release(type.backgroundImage);
        MarqueeTextDrawable.reinitialize(type.titleText);
        MarqueeTextDrawable.reinitialize(type.subtitleText);
        MarqueeTextDrawable.reinitialize(type.firstLineText);
        MarqueeTextDrawable.reinitialize(type.secondLineText);
        MarqueeTextDrawable.reinitialize(type.tagText);
        MarqueeTextDrawable.reinitialize(type.remarkText);

    }
}
