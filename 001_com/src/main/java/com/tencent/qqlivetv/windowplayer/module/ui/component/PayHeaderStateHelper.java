/*
 * Fills a PayHeaderComponent with a cover image, a tag colour view and two text drawables on
 * attach. On detach each field goes back through the static method of its own class:
 * ImageComponent.release, ColorDrawableView.release or MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

/**
 * PayHeader.
 */
public class PayHeaderStateHelper extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PayHeaderComponent meta = ((PayHeaderComponent) component);

        meta.coverView = ImageComponent.obtain();
        meta.descView = MarqueeTextDrawable.obtain();
        // tagView is the only field of this class that comes from ColorDrawableView, so it must be
        // returned with ColorDrawableView.release.
        meta.tagView = ColorDrawableView.obtain();
        meta.titleView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PayHeaderComponent meta = ((PayHeaderComponent) component);

        ImageComponent.release(meta.coverView);
        MarqueeTextDrawable.reinitialize(meta.descView);
        ColorDrawableView.release(meta.tagView);
        MarqueeTextDrawable.reinitialize(meta.titleView);
    }
}
