/*
 * Gives a PicNoFocusComponent a pooled background image and an animated focus drawable on attach,
 * and returns both to their pools on detach. In each case the superclass step runs first.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;

public class PicNoFocusResourceHolder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        PicNoFocusComponent component = (PicNoFocusComponent) host;
        component.backgroundView = ImageComponent.obtain();
        component.focusView = AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        PicNoFocusComponent component = (PicNoFocusComponent) host;
        ImageComponent.release(component.backgroundView);
        AnimatedDrawableView.release(component.focusView);
    }
}
