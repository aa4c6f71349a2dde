/*
 * Holds six pooled fields on a PosterW260H186Component while it is attached: three ImageComponent
 * images, two MarqueeTextDrawable texts and one AnimatedDrawableView border. onAttached assigns
 * them after the base attach. onDetached returns them in the same order after the base detach.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class PosterW260H186Binder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The cast fails with ClassCastException for other hosts, after the base attach.
        PosterW260H186Component posterW260H186Component = (PosterW260H186Component) host;
        posterW260H186Component.coverImage = ImageComponent.obtain();
        posterW260H186Component.gradientImage = ImageComponent.obtain();
        posterW260H186Component.iconImage = ImageComponent.obtain();
        posterW260H186Component.titleText = MarqueeTextDrawable.obtain();
        posterW260H186Component.subtitleText = MarqueeTextDrawable.obtain();
        posterW260H186Component.animatedBorder = AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        PosterW260H186Component posterW260H186Component = (PosterW260H186Component) host;
        ImageComponent.release(posterW260H186Component.coverImage);
        ImageComponent.release(posterW260H186Component.gradientImage);
        ImageComponent.release(posterW260H186Component.iconImage);
        MarqueeTextDrawable.reinitialize(posterW260H186Component.titleText);
        MarqueeTextDrawable.reinitialize(posterW260H186Component.subtitleText);
        // The animated border is the only field returned through AnimatedDrawableView.release,
        // matching its obtain in onAttached.
        AnimatedDrawableView.release(posterW260H186Component.animatedBorder);
    }
}
