/*
 * Fills a LogoTextViewRectW112H156Component with four image fields and two marquee text fields
 * while it is attached, and returns them when it is detached. onAttached runs the superclass hook
 * and then assigns each field from the static obtain of its type. onDetached runs the superclass
 * hook and then passes each of the six fields to ImageComponent.release or
 * MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextViewRectW112H156Binder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        // A component of the wrong type fails this cast with ClassCastException.
        LogoTextViewRectW112H156Component logoTextViewRectW112H156Component = (LogoTextViewRectW112H156Component) object;

        logoTextViewRectW112H156Component.backgroundImage = ImageComponent.obtain();
        logoTextViewRectW112H156Component.primaryTextView = MarqueeTextDrawable.obtain();
        logoTextViewRectW112H156Component.secondaryTextView = MarqueeTextDrawable.obtain();
        logoTextViewRectW112H156Component.firstIcon = ImageComponent.obtain();
        logoTextViewRectW112H156Component.secondIcon = ImageComponent.obtain();
        logoTextViewRectW112H156Component.shadowImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        LogoTextViewRectW112H156Component logoTextViewRectW112H156Component = (LogoTextViewRectW112H156Component) object;

        // The release order follows the obtain order in onAttached, background first and shadow
        // last.
        ImageComponent.release(logoTextViewRectW112H156Component.backgroundImage);
        MarqueeTextDrawable.reinitialize(logoTextViewRectW112H156Component.primaryTextView);
        MarqueeTextDrawable.reinitialize(logoTextViewRectW112H156Component.secondaryTextView);
        ImageComponent.release(logoTextViewRectW112H156Component.firstIcon);
        ImageComponent.release(logoTextViewRectW112H156Component.secondIcon);
        ImageComponent.release(logoTextViewRectW112H156Component.shadowImage);
    }
}
