/*
 * Gives the search history item component its background and title elements on attach and releases
 * both on detach. They must be in place before the component's onCreate, which adds them and
 * configures the title.
 */
package com.tencent.qqlivetv.search.searchhistory;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class SearchHistoryItemComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object cp) {
        super.onAttached(cp);
        SearchHistoryItemComponent component = (SearchHistoryItemComponent) cp;
        component.backgroundView = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain(); 
    }
    
    @Override
    public void onDetached(Object cp) {
        super.onDetached(cp);
        SearchHistoryItemComponent component = (SearchHistoryItemComponent) cp;
        ImageComponent.recycle(component.backgroundView);
        MarqueeTextDrawable.reinitialize(component.titleText);
    }
}
