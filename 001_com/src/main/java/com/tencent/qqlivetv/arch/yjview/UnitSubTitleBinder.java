/*
 * On attach, after the superclass hook, a UnitSubTitleComponent gets its one text view from
 * MarqueeTextDrawable.obtain; on detach the same field goes to MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.MarqueeTextDrawable;

public class UnitSubTitleBinder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        // Other component types fail this cast.
        UnitSubTitleComponent unitSubTitleComponent = (UnitSubTitleComponent) object;

        unitSubTitleComponent.textView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        UnitSubTitleComponent unitSubTitleComponent = (UnitSubTitleComponent) object;

        MarqueeTextDrawable.reinitialize(unitSubTitleComponent.textView);
    }
}
