/*
 * Supplies the two marquee text drawables of a ChaseHeaderComponent when it is attached and passes
 * them to MarqueeTextDrawable.reinitialize when it is detached. The component uses these fields
 * without null checks, so attach must run before its onCreate or onMeasure.
 */
package com.tencent.qqlivetv.chase;

import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class ChaseHeaderBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);

        final ChaseHeaderComponent component = (ChaseHeaderComponent) o;

        component.titleView = MarqueeTextDrawable.obtain();
        component.subtitleView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);

        final ChaseHeaderComponent component = (ChaseHeaderComponent) o;

        MarqueeTextDrawable.reinitialize(component.titleView);
        MarqueeTextDrawable.reinitialize(component.subtitleView);
    }
}
