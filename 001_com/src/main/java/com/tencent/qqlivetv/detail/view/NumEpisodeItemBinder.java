/*
 * Lends a NumEpisodeItemComponent four images, two marquee texts, one AnimatedDrawableView and one
 * ColorDrawableView while it is attached. onAttached obtains all eight after the base attach, and
 * onDetached returns them after the base detach, each through the release call that belongs to its
 * type.
 */
package com.tencent.qqlivetv.detail.view;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class NumEpisodeItemBinder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        NumEpisodeItemComponent comp = (NumEpisodeItemComponent) component;
        comp.backgroundView=ImageComponent.obtain();
        comp.titleView=MarqueeTextDrawable.obtain();
        comp.coverView=ImageComponent.obtain();
        comp.iconView=ImageComponent.obtain();
        comp.nameView=MarqueeTextDrawable.obtain();
        comp.markView=ImageComponent.obtain();
        comp.focusAnimation=AnimatedDrawableView.obtain();
        comp.containerView=ColorDrawableView.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        NumEpisodeItemComponent comp = (NumEpisodeItemComponent) component;
        ImageComponent.recycle(comp.backgroundView);
        MarqueeTextDrawable.reinitialize(comp.titleView);
        ImageComponent.recycle(comp.coverView);
        ImageComponent.recycle(comp.iconView);
        MarqueeTextDrawable.reinitialize(comp.nameView);
        ImageComponent.recycle(comp.markView);
        // The animation and colour elements use their own release methods; the other six go
        // through recycle or reinitialize.
        AnimatedDrawableView.release(comp.focusAnimation);
        ColorDrawableView.release(comp.containerView);
    }
}
