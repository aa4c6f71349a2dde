/*
 * Allocator for the chase-cid button. When a component is attached it takes two icons and two
 * marquee texts from their pools, and on detach it gives them back. The target must be a
 * HalfScreenChaseCidButtonComponent, or the casts throw.
 */
package com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.button;

import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextW147H140RectAllocator;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HalfScreenChaseCidButtonBinder extends CPLogoTextW147H140RectAllocator {

    @Override
    public void onAttached(Object target) {
        super.onAttached(target);
        // The component's onCreate calls methods on these four fields, so they must be assigned
        // before it runs.
        HalfScreenChaseCidButtonComponent halfScreenChaseCidButtonComponent = (HalfScreenChaseCidButtonComponent) target;
        halfScreenChaseCidButtonComponent.firstIcon = ImageComponent.obtain();
        halfScreenChaseCidButtonComponent.firstText = MarqueeTextDrawable.obtain();
        halfScreenChaseCidButtonComponent.secondIcon = ImageComponent.obtain();
        halfScreenChaseCidButtonComponent.secondText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object target) {
        super.onDetached(target);
        HalfScreenChaseCidButtonComponent halfScreenChaseCidButtonComponent = (HalfScreenChaseCidButtonComponent) target;
        // Icons go back through recycle and texts through reinitialize, mirroring the obtain calls
        // in onAttached.
        ImageComponent.recycle(halfScreenChaseCidButtonComponent.firstIcon);
        MarqueeTextDrawable.reinitialize(halfScreenChaseCidButtonComponent.firstText);
        ImageComponent.recycle(halfScreenChaseCidButtonComponent.secondIcon);
        MarqueeTextDrawable.reinitialize(halfScreenChaseCidButtonComponent.secondText);
    }
}
