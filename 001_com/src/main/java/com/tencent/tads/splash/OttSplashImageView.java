/*
 * Image view that shows the OTT splash click hint and stops the shared click animation when it
 * leaves the window.
 */
package com.tencent.tads.splash;

import android.content.Context;
import android.widget.ImageView;

class OttSplashImageView extends ImageView {
    final OttSplashViewAdder parentTask;

    OttSplashImageView(OttSplashViewAdder parentTask, Context context) {
        super(context);
        this.parentTask = parentTask;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is optional; when present, it is stopped so it does not keep running after
        // removal.
        if (this.parentTask.adView.clickAnimation != null) {
            this.parentTask.adView.clickAnimation.stop();
        }

        super.onDetachedFromWindow();
    }
}
