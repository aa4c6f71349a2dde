/*
 * Supplies a LogoTextMenuSortComponent with eight drawables: titleView from MarqueeTextDrawable,
 * backgroundComponent from ColorDrawableView, and six ImageComponent fields covering a background,
 * four edges and a badge. onDetached returns each field through the class it came from, in attach
 * order.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextMenuSortBinder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        LogoTextMenuSortComponent component = (LogoTextMenuSortComponent) state;
        component.titleView = MarqueeTextDrawable.obtain();
        // backgroundComponent is the only field filled from ColorDrawableView, so it alone is
        // returned through ColorDrawableView.release.
        component.backgroundComponent = ColorDrawableView.obtain();
        component.backgroundImage = ImageComponent.obtain();
        component.leftEdgeImage = ImageComponent.obtain();
        component.rightEdgeImage = ImageComponent.obtain();
        component.topEdgeImage = ImageComponent.obtain();
        component.bottomEdgeImage = ImageComponent.obtain();
        component.badgeImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        LogoTextMenuSortComponent component = (LogoTextMenuSortComponent) state;
        MarqueeTextDrawable.reinitialize(component.titleView);
        ColorDrawableView.release(component.backgroundComponent);
        ImageComponent.release(component.backgroundImage);
        // The four edge images are released left, right, top, bottom, matching the order they were
        // obtained.
        ImageComponent.release(component.leftEdgeImage);
        ImageComponent.release(component.rightEdgeImage);
        ImageComponent.release(component.topEdgeImage);
        ImageComponent.release(component.bottomEdgeImage);
        ImageComponent.release(component.badgeImage);
    }
}
