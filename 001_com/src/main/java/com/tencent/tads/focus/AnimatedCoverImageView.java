/*
 * An ImageView used as the click cover that stops its owning view's looping cover animation when
 * it leaves the window, so the animation does not keep running detached.
 */
package com.tencent.tads.focus;

import android.content.Context;
import android.widget.ImageView;

class AnimatedCoverImageView extends ImageView {

    final FocusViewSetupTask owner;

    AnimatedCoverImageView(FocusViewSetupTask task, Context context) {
        super(context);
        owner = task;
    }

    @Override
    protected void onDetachedFromWindow() {
        if(owner.view.coverAnimation != null) {
            owner.view.coverAnimation.stop();
        }
        super.onDetachedFromWindow();
    }
}
