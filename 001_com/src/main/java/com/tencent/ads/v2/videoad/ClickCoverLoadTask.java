/*
 * Loads the four click-cover frame images, then posts them to the UI thread in a
 * ClickCoverFrameTask, which builds the animation.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.drawable.Drawable;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;

import java.util.ArrayList;
import java.util.List;

class ClickCoverLoadTask implements Runnable {

    final VideoAdView adView;
    final String effectName;

    ClickCoverLoadTask(VideoAdView adView, String effectName) {
        this.adView = adView;
        this.effectName = effectName;
    }

    @Override
    public void run() {
        List<Drawable> drawables = new ArrayList<>(4);
        // Scale is screen height relative to 1080, e.g. a 720-pixel-high screen gives 720/1080 ≈
        // 0.667, so the images shrink to match.
        float scale = AdCoreUtils.sHeight * 1.0f / 1080;
        drawables.add(AdCoreUtils.drawableFromAssets("images/effect_click_cover_1.png", scale, false));
        drawables.add(AdCoreUtils.drawableFromAssets("images/effect_click_cover_2.png", scale, false));
        drawables.add(AdCoreUtils.drawableFromAssets("images/effect_click_cover_3.png", scale, false));
        drawables.add(AdCoreUtils.drawableFromAssets("images/effect_click_cover_4.png", scale, false));
        // List order, 1 to 4, becomes the animation's frame order.
        AdTaskMgr.runOnUIThread(new ClickCoverFrameTask(this, drawables));
    }
}
