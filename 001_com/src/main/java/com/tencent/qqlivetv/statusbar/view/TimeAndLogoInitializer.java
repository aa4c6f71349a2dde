/*
 * Gives a TimeAndLogoComponent its two marquee texts and its logo image on attach, and on detach
 * reinitializes the texts and recycles the image, after the superclass hook in each case.
 */
package com.tencent.qqlivetv.statusbar.view;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

public class TimeAndLogoInitializer extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The host must be a TimeAndLogoComponent, or the cast throws.
        TimeAndLogoComponent p = (TimeAndLogoComponent)host;
        p.timeText = MarqueeTextDrawable.obtain();
        p.logoImage = ImageComponent.obtain();
        p.secondaryText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        TimeAndLogoComponent p = (TimeAndLogoComponent)host;
        MarqueeTextDrawable.reinitialize(p.timeText);
        ImageComponent.recycle(p.logoImage);
        MarqueeTextDrawable.reinitialize(p.secondaryText);
    }
}
