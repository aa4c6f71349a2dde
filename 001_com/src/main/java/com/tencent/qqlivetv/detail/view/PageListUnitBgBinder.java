/*
 * Gives a PageListUnitBgComponent its left and right arrow images on attach and recycles both on
 * detach.
 */
package com.tencent.qqlivetv.detail.view;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;

public class PageListUnitBgBinder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        // The base attach runs before the arrows are obtained.
        super.onAttached(component);
        PageListUnitBgComponent comp = (PageListUnitBgComponent) component;
        comp.leftArrowView=ImageComponent.obtain();
        comp.rightArrowView=ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PageListUnitBgComponent comp = (PageListUnitBgComponent) component;
        ImageComponent.recycle(comp.leftArrowView);
        ImageComponent.recycle(comp.rightArrowView);
    }
}
