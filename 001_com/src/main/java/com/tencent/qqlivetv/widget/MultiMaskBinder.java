package com.tencent.qqlivetv.widget;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;

/**
 * The four corner images of the mask are pooled for the time the component is attached and
 * returned on detach.
 */
public class MultiMaskBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        MultiMaskComponent component = (MultiMaskComponent) data;
        component.cornerTopLeft = ImageComponent.obtain();
        component.cornerTopRight = ImageComponent.obtain();
        component.cornerBottomLeft = ImageComponent.obtain();
        component.cornerBottomRight = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        MultiMaskComponent component = (MultiMaskComponent) data;
        ImageComponent.release(component.cornerTopLeft);
        ImageComponent.release(component.cornerTopRight);
        ImageComponent.release(component.cornerBottomLeft);
        ImageComponent.release(component.cornerBottomRight);
    }
}
