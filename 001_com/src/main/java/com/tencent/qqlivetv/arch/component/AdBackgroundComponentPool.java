/*
 * Gives each AdBackgroundComponent its background view from ColorDrawableView.obtain when the
 * component is attached, and passes that view to ColorDrawableView.release when it is detached.
 * The superclass hook runs first in both directions.
 */
package com.tencent.qqlivetv.arch.component;

import app.ui.text.ColorDrawableView;
import app.lordato.LordaTo;

/**
 * Pool Object Node for {@link AdBackgroundComponent}
 */
public class AdBackgroundComponentPool extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        AdBackgroundComponent type = (AdBackgroundComponent) component;

        type.backgroundView = ColorDrawableView.obtain();

    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        AdBackgroundComponent type = (AdBackgroundComponent) component;

        ColorDrawableView.release(type.backgroundView);

    }
}
