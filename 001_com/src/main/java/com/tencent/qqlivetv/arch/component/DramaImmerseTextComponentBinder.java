/*
 * Attaches four marquee texts (title, subtitle, tag and info) and a cover image to a
 * DramaImmerseTextComponent and returns them on detach.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class DramaImmerseTextComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        // The parent's setup runs before the fields are filled, and onDetached likewise calls the
        // parent before returning the parts.
        super.onAttached(host);
        DramaImmerseTextComponent component = (DramaImmerseTextComponent) host;
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.tagText = MarqueeTextDrawable.obtain();
        component.infoText = MarqueeTextDrawable.obtain();
        component.coverImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        DramaImmerseTextComponent component = (DramaImmerseTextComponent) host;
        // Texts are returned with reinitialize, while the single image goes back through
        // ImageComponent.release.
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        MarqueeTextDrawable.reinitialize(component.tagText);
        MarqueeTextDrawable.reinitialize(component.infoText);
        ImageComponent.release(component.coverImage);
    }
}
