/*
 * Supplies a LightLogoTextRectW260H136Component with eleven drawables when it is attached and
 * returns them when it is detached. Eight fields get ImageComponent objects and three text fields
 * get MarqueeTextDrawable objects. onDetached walks the same fields in the same order, calling
 * ImageComponent.release for images and MarqueeTextDrawable.reinitialize for texts.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LightLogoTextRectW260H136Binder extends LordaTo {
    /**
     * Calls the base hook first, then writes every drawable field, overwriting whatever references
     * the component held before.
     */
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        LightLogoTextRectW260H136Component component = (LightLogoTextRectW260H136Component) state;
        component.outerGlow = ImageComponent.obtain();
        component.outerHalo = ImageComponent.obtain();
        component.lightAnim = ImageComponent.obtain();
        component.backgroundImage = ImageComponent.obtain();
        component.coverImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.tagText = MarqueeTextDrawable.obtain();
        component.tagBackground = ImageComponent.obtain();
        component.cornerDecorA = ImageComponent.obtain();
        component.cornerDecorB = ImageComponent.obtain();
    }

    /**
     * Each field set in onAttached also appears here, so adding a drawable means adding a line in
     * both methods.
     */
    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        LightLogoTextRectW260H136Component component = (LightLogoTextRectW260H136Component) state;
        ImageComponent.release(component.outerGlow);
        ImageComponent.release(component.outerHalo);
        ImageComponent.release(component.lightAnim);
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.coverImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        MarqueeTextDrawable.reinitialize(component.tagText);
        ImageComponent.release(component.tagBackground);
        ImageComponent.release(component.cornerDecorA);
        ImageComponent.release(component.cornerDecorB);
    }
}
