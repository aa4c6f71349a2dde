/*
 * Supplies and releases the child-star component's four drawing elements. onAttached fills its
 * package-private fields, which the component's onCreate dereferences, so they must be filled
 * before it runs. onDetached hands each one back: the images through recycle and the title through
 * reinitialize.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.circleimage;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

public class CPChildStarComponentPool extends LordaTo {


    @Override
    public void onAttached(Object _c) {
        super.onAttached(_c);
        CPChildStarComponent c = (CPChildStarComponent) _c;


        c.placeholder = ImageComponent.obtain();
        c.picture = ImageComponent.obtain();
        c.focusFrame = ImageComponent.obtain();
        c.titleView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object _c) {
        super.onDetached(_c);
        CPChildStarComponent c = (CPChildStarComponent) _c;


        ImageComponent.recycle(c.placeholder);
        ImageComponent.recycle(c.picture);
        ImageComponent.recycle(c.focusFrame);
        MarqueeTextDrawable.reinitialize(c.titleView);

    }
}
