/*
 * UI-thread step that appends preloaded frames to the ad view's click-effect animation, then adds
 * the click-effect view by name.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.drawable.Drawable;

import java.util.List;

class ClickCoverFrameTask implements Runnable {

    final ClickCoverLoadTask loadTask;
    final List drawables;

    ClickCoverFrameTask(ClickCoverLoadTask loadTask, List drawables) {
        this.loadTask = loadTask;
        this.drawables = drawables;
    }

    @Override
    public void run() {
        // If the animation was cleared before this ran, nothing is added.
        if (loadTask.adView.mClickEffectImageAnim == null) {
            return;
        }
        for (Object obj : drawables) {
            Drawable drawable = (Drawable) obj;
            if (drawable != null) {
                // Null frames are skipped; each frame gets duration 200.
                loadTask.adView.mClickEffectImageAnim.addFrame(drawable, 200);
            }
        }
        loadTask.adView.addEffectAdClickView(loadTask.effectName);
    }
}
