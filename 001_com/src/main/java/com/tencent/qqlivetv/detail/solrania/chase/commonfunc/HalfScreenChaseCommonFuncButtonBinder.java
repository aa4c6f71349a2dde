/*
 * Supplies the function button component with its background, its normal and focused icons and its
 * label text when it is attached. On detach it recycles the three images and reinitialises the
 * text. The component's onCreate adds all four as elements, so attach must run first.
 */
package com.tencent.qqlivetv.detail.solrania.chase.commonfunc;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class HalfScreenChaseCommonFuncButtonBinder extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        HalfScreenChaseCommonFuncButtonComponent t = (HalfScreenChaseCommonFuncButtonComponent) component;
        t.background = ImageComponent.obtain();
        t.normalIcon = ImageComponent.obtain();
        t.focusedIcon = ImageComponent.obtain();
        t.buttonText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        HalfScreenChaseCommonFuncButtonComponent t = (HalfScreenChaseCommonFuncButtonComponent) component;
        ImageComponent.recycle(t.background);
        ImageComponent.recycle(t.normalIcon);
        ImageComponent.recycle(t.focusedIcon);
        MarqueeTextDrawable.reinitialize(t.buttonText);
    }
}
