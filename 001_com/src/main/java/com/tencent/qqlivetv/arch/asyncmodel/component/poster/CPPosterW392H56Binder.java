/*
 * Gives a CPPosterW392H56Component three image parts (background, cover, icon) on attach and
 * returns the same three through ImageComponent.release on detach. In both hooks the parent's hook
 * runs first.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;

public class CPPosterW392H56Binder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        // The cast throws ClassCastException if this binder is attached to any other component
        // type.
        CPPosterW392H56Component c = (CPPosterW392H56Component) component;
        c.bgImage = ImageComponent.obtain();
        c.coverImage = ImageComponent.obtain();
        c.iconImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        CPPosterW392H56Component c = (CPPosterW392H56Component) component;
        ImageComponent.release(c.bgImage);
        ImageComponent.release(c.coverImage);
        ImageComponent.release(c.iconImage);
    }
}
