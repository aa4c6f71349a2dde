package com.tencent.qqlivetv.rank;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;

/**
 * Binds the single picture of SpecifyImageComponent.
 */
public class SpecifyImageBinder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        SpecifyImageComponent comp = (SpecifyImageComponent) component;
        comp.imageView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        SpecifyImageComponent comp = (SpecifyImageComponent) component;
        ImageComponent.recycle(comp.imageView);
    }
}
