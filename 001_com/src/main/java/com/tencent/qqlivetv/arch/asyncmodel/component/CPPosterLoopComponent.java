/*
 * A poster base for looping cards: subclasses must supply the loop image and badge, and the clip
 * mask around the highlight frame is switched off.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component;

import android.graphics.drawable.Drawable;

public abstract class CPPosterLoopComponent extends CPPosterComponent {

    public abstract void setLoopImage(Drawable loopImage);

    public abstract void setLoopBadge(Drawable badgeImage);

    @Override
    protected boolean shouldApplyMask() {
        return false;
    }
}
