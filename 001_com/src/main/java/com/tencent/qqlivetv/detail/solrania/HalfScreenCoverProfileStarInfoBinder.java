/*
 * Creates the drawables of a HalfScreenCoverProfileStarInfoComponent when it attaches and hands
 * them back when it detaches. onAttached fills the poster image and the name, role and description
 * texts; onDetached passes the image to ImageComponent.recycle and the three texts to
 * MarqueeTextDrawable.reinitialize. A target of any other type fails the cast with
 * ClassCastException.
 */
package com.tencent.qqlivetv.detail.solrania;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HalfScreenCoverProfileStarInfoBinder extends LordaTo {
    @Override
    public void onAttached(Object target) {
        super.onAttached(target);
        HalfScreenCoverProfileStarInfoComponent component = (HalfScreenCoverProfileStarInfoComponent) target;

        component.posterComponent = ImageComponent.create();
        component.nameText = MarqueeTextDrawable.obtain();
        component.roleText = MarqueeTextDrawable.obtain();
        component.descText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object target) {
        super.onDetached(target);
        HalfScreenCoverProfileStarInfoComponent component = (HalfScreenCoverProfileStarInfoComponent) target;

        ImageComponent.recycle(component.posterComponent);
        MarqueeTextDrawable.reinitialize(component.nameText);
        MarqueeTextDrawable.reinitialize(component.roleText);
        MarqueeTextDrawable.reinitialize(component.descText);
    }
}
