/*
 * Gives the search history clear component its background, icon and title elements on attach, and
 * releases the same three on detach through the matching recycle and reinitialize calls. The
 * component's onCreate adds and configures these fields, so attachment must come first.
 */
package com.tencent.qqlivetv.search.searchhistory;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class SearchHistoryClearComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object cp) {
        super.onAttached(cp);
        SearchHistoryClearComponent component = (SearchHistoryClearComponent) cp;
        component.backgroundView = ImageComponent.obtain();
        component.iconView = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain(); 
    }
    
    @Override
    public void onDetached(Object cp) {
        super.onDetached(cp);
        SearchHistoryClearComponent component = (SearchHistoryClearComponent) cp;
        ImageComponent.recycle(component.backgroundView);
        ImageComponent.recycle(component.iconView);
        MarqueeTextDrawable.reinitialize(component.titleText);
    }
}
