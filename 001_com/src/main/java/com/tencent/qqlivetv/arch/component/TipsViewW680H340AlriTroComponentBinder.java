/*
 * Gives a TipsViewW680H340AlriTroComponent its background and poster images and its title, line2,
 * line3 and bottom tag texts on attach, then returns them on detach. Images go back through
 * ImageComponent.release and texts through MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Binder for TipsViewW680H340AlriTroComponent: two images and four text parts.
 */
public class TipsViewW680H340AlriTroComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // No line1 field is set here; the text fields are titleText, line2Text, line3Text and
        // bottomTagText, and each is reinitialized on detach.
        TipsViewW680H340AlriTroComponent component = (TipsViewW680H340AlriTroComponent) host;
        component.backgroundImage = ImageComponent.obtain();
        component.posterImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.line2Text = MarqueeTextDrawable.obtain();
        component.line3Text = MarqueeTextDrawable.obtain();
        component.bottomTagText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // The parent's detach is called before these six returns.
        super.onDetached(host);
        TipsViewW680H340AlriTroComponent component = (TipsViewW680H340AlriTroComponent) host;
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.posterImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.line2Text);
        MarqueeTextDrawable.reinitialize(component.line3Text);
        MarqueeTextDrawable.reinitialize(component.bottomTagText);
    }
}
