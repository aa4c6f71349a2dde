/*
 * Gives the rank-list menu item component its two image elements and marquee title when attached,
 * and hands them back through ImageComponent.recycle and MarqueeTextDrawable.reinitialize when
 * detached. The component's onCreate adds and configures these fields, so attachment has to come
 * before creation.
 */
package com.tencent.qqlivetv.search.ranklist;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class MultiSectionSearchRankListMenuItemBinder extends LordaTo {

    @Override
    public void onAttached(Object cp) {
        super.onAttached(cp);
        MultiSectionSearchRankListMenuItemComponent component = (MultiSectionSearchRankListMenuItemComponent) cp;
        component.focusBackground = ImageComponent.obtain();
        component.backgroundImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain(); 
    }
    
    @Override
    public void onDetached(Object cp) {
        super.onDetached(cp);
        MultiSectionSearchRankListMenuItemComponent component = (MultiSectionSearchRankListMenuItemComponent) cp;
        ImageComponent.recycle(component.focusBackground);
        ImageComponent.recycle(component.backgroundImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
    }
}
