/*
 * Poster component that turns off the mask and invalidates as soon as its main drawable is set;
 * everything else comes from the base poster.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;

import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;

public class SchedulingSeeMoreComponent extends CPPosterComponent {
    @Override
    public void setMainDrawable(Drawable drawable) {
        super.setMainDrawable(drawable);
        invalidate();
    }

    @Override
    protected boolean shouldApplyMask() {
        return false;
    }
}
