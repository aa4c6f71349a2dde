/*
 * Supplies an AdaptPicTitleComponent with five image elements and one animated drawable view when
 * the binder is attached, and hands the same six back when it is detached. Each hook calls the
 * parent first and then casts the data argument, so any other type throws ClassCastException. A
 * field obtained in onAttached needs a matching release in onDetached.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;

public class AdaptPicTitleComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        AdaptPicTitleComponent component = (AdaptPicTitleComponent)data;
        component.fullImage = ImageComponent.obtain();
        component.topImage = ImageComponent.obtain();
        component.bottomImage = ImageComponent.obtain();
        component.sideImage = ImageComponent.obtain();
        component.glowImage = ImageComponent.obtain();
        component.shadowView = AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        AdaptPicTitleComponent component = (AdaptPicTitleComponent)data;
        ImageComponent.release(component.fullImage);
        ImageComponent.release(component.topImage);
        ImageComponent.release(component.bottomImage);
        ImageComponent.release(component.sideImage);
        ImageComponent.release(component.glowImage);
        AnimatedDrawableView.release(component.shadowView);
    }
}
