/*
 * Lifecycle hook for PreviewTipsComponent. On attach, it puts a drawable from
 * MarqueeTextDrawable.obtain() into the component's textView. On detach, it passes that same
 * drawable to MarqueeTextDrawable.reinitialize. The component argument must be a
 * PreviewTipsComponent, or the cast throws ClassCastException.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import app.lordato.LordaTo;
import app.ui.text.MarqueeTextDrawable;

public class PreviewTipsLordaTo extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PreviewTipsComponent previewTipsComponent = (PreviewTipsComponent) component;
        previewTipsComponent.textView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PreviewTipsComponent previewTipsComponent = (PreviewTipsComponent) component;
        MarqueeTextDrawable.reinitialize(previewTipsComponent.textView);
    }
}
