/*
 * Supplies the eight pooled drawing fields of VipPanelButtonRectW376H150Component from obtain() on
 * attach: the background and focus images, two icons and four marquee texts. It releases them
 * through recycle and reinitialize on detach.
 */
package com.tencent.qqlivetv.arch.yjview.cynezo;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class VipPanelButtonRectW376H150Binder extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);

        // That component's onCreate and onMeasure dereference every one of these fields, so they
        // must be assigned here before either of those runs.
        VipPanelButtonRectW376H150Component component2 = (VipPanelButtonRectW376H150Component) component;
        component2.bgImage = ImageComponent.obtain();
        component2.focusImage = ImageComponent.obtain();
        component2.leftTitle = MarqueeTextDrawable.obtain();
        component2.rightTitle = MarqueeTextDrawable.obtain();
        component2.leftSubtitle = MarqueeTextDrawable.obtain();
        component2.rightSubtitle = MarqueeTextDrawable.obtain();
        component2.leftIcon = ImageComponent.obtain();
        component2.rightIcon = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);

        // The release calls cover the same eight fields that onAttached assigns.
        VipPanelButtonRectW376H150Component component2 = (VipPanelButtonRectW376H150Component) component;
        ImageComponent.recycle(component2.bgImage);
        ImageComponent.recycle(component2.focusImage);
        MarqueeTextDrawable.reinitialize(component2.leftTitle);
        MarqueeTextDrawable.reinitialize(component2.rightTitle);
        MarqueeTextDrawable.reinitialize(component2.leftSubtitle);
        MarqueeTextDrawable.reinitialize(component2.rightSubtitle);
        ImageComponent.recycle(component2.leftIcon);
        ImageComponent.recycle(component2.rightIcon);
    }
}
