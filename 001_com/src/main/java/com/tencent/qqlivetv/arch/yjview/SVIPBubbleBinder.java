/*
 * Gives an SVIPBubbleComponent an ImageComponent bg and icon plus MarqueeTextDrawable title and
 * subtitle on attach. It returns the four on detach, images through release and texts through
 * reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class SVIPBubbleBinder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        // Throws ClassCastException for any state that is not an SVIPBubbleComponent, after the
        // base hook has run.
        SVIPBubbleComponent component = (SVIPBubbleComponent) state;
        component.bg = ImageComponent.obtain();
        component.icon = ImageComponent.obtain();
        component.title = MarqueeTextDrawable.obtain();
        component.subtitle = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        SVIPBubbleComponent component = (SVIPBubbleComponent) state;
        ImageComponent.release(component.bg);
        ImageComponent.release(component.icon);
        MarqueeTextDrawable.reinitialize(component.title);
        MarqueeTextDrawable.reinitialize(component.subtitle);
    }
}
