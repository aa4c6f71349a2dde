/*
 * Gives a CommonCountdownComponent its title text drawable on attach and passes that same drawable
 * to MarqueeTextDrawable.reinitialize on detach, each time after the base LordaTo hook runs.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

public class CommonCountdownStateHelper extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        // Any argument that is not a CommonCountdownComponent fails here with a
        // ClassCastException.
        CommonCountdownComponent meta = ((CommonCountdownComponent) component);

        meta.titleView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        CommonCountdownComponent meta = ((CommonCountdownComponent) component);

        MarqueeTextDrawable.reinitialize(meta.titleView);
    }

}
