/*
 * Supplies the four element objects that SinglePayCheckButtonComponent reads. onAttached casts the
 * object and fills iconView and backgroundView from ImageComponent.obtain and labelView and
 * shadowView from MarqueeTextDrawable.obtain. onDetached returns the same four through recycle and
 * reinitialize.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class SinglePayCheckButtonComponent_LordaTo extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        // An object of any other type makes this cast throw ClassCastException.
        SinglePayCheckButtonComponent singlePayCheckButtonComponent = (SinglePayCheckButtonComponent) o;
        singlePayCheckButtonComponent.iconView = ImageComponent.obtain();
        singlePayCheckButtonComponent.backgroundView = ImageComponent.obtain();
        singlePayCheckButtonComponent.labelView = MarqueeTextDrawable.obtain();
        singlePayCheckButtonComponent.shadowView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        SinglePayCheckButtonComponent singlePayCheckButtonComponent = (SinglePayCheckButtonComponent) o;
        ImageComponent.recycle(singlePayCheckButtonComponent.iconView);
        ImageComponent.recycle(singlePayCheckButtonComponent.backgroundView);
        MarqueeTextDrawable.reinitialize(singlePayCheckButtonComponent.labelView);
        MarqueeTextDrawable.reinitialize(singlePayCheckButtonComponent.shadowView);
    }
}
