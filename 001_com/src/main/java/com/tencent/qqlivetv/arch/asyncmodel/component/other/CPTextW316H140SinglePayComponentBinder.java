/*
 * Equips a CPTextW316H140SinglePayComponent with five image elements, one animated drawable view
 * and five marquee text drawables on attach, and returns all eleven on detach. Each hook runs the
 * parent first, casts the data argument, then walks the fields in one shared order. A field added
 * to onAttached also needs its return in onDetached.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPTextW316H140SinglePayComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPTextW316H140SinglePayComponent component = (CPTextW316H140SinglePayComponent)data;
        component.background = ImageComponent.obtain();
        component.backgroundShadow = ImageComponent.obtain();
        // lightEffect is the only AnimatedDrawableView here and is returned through
        // AnimatedDrawableView.release.
        component.lightEffect = AnimatedDrawableView.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.priceText = MarqueeTextDrawable.obtain();
        component.payText = MarqueeTextDrawable.obtain();
        component.payIcon = ImageComponent.obtain();
        // payIcon and payIconFocused are separate image elements, each released on its own in
        // onDetached.
        component.payIconFocused = ImageComponent.obtain();
        component.vipText = MarqueeTextDrawable.obtain();
        component.vipIcon = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPTextW316H140SinglePayComponent component = (CPTextW316H140SinglePayComponent)data;
        ImageComponent.release(component.background);
        ImageComponent.release(component.backgroundShadow);
        AnimatedDrawableView.release(component.lightEffect);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        MarqueeTextDrawable.reinitialize(component.priceText);
        MarqueeTextDrawable.reinitialize(component.payText);
        ImageComponent.release(component.payIcon);
        ImageComponent.release(component.payIconFocused);
        MarqueeTextDrawable.reinitialize(component.vipText);
        ImageComponent.release(component.vipIcon);
    }
}
