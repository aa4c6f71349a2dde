/*
 * Loads the pause icon from app assets when run, then posts a PauseRightIconApplier to the UI
 * thread to set it on the tip text. A null bitmap is passed along and ignored there.
 */
package com.tencent.ads.v2.normalad.pause;

import android.graphics.Bitmap;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;

class PauseRightImageLoader implements Runnable {
    final PauseAdView adView;
    final int screenWidth;

    PauseRightImageLoader(final PauseAdView adView, final int screenWidth) {
        this.adView = adView;
        this.screenWidth = screenWidth;
    }

    @Override
    public void run() {
        Bitmap pauseAdIcon = AdCoreUtils.bitmapFromAssets("images/pause_right.png");
        AdTaskMgr.runOnUIThread(new PauseRightIconApplier(this, pauseAdIcon));
    }
}
