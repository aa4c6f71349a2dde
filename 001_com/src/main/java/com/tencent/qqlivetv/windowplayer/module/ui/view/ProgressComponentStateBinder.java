/*
 * Obtains a background image and a marquee time text for a SimpleTimerProgressComponent when the
 * node is attached, and on detach passes them to release and reinitialize; the node must be a
 * SimpleTimerProgressComponent or the cast throws.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class ProgressComponentStateBinder extends LordaTo {

    @Override
    public void onAttached(Object node) {
        super.onAttached(node);
        SimpleTimerProgressComponent self = (SimpleTimerProgressComponent) node;

        self.background = ImageComponent.obtain();
        self.timeText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object node) {
        super.onDetached(node);
        SimpleTimerProgressComponent self = (SimpleTimerProgressComponent) node;

        ImageComponent.release(self.background);
        MarqueeTextDrawable.reinitialize(self.timeText);
    }
}
