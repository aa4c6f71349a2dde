/*
 * Runnable that blocks on the pause view's image latch for at most the configured animate-image
 * timeout, then picks how to show the ad. It uses the dynamic view when a downloaded animated
 * image path exists, and the default fallback otherwise. The wait ends early only if the latch is
 * counted down elsewhere.
 */
package com.tencent.ads.v2.normalad.pause;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdServiceConfig;

import java.util.concurrent.TimeUnit;

class AnimateImageWaitTask implements Runnable {
    final PauseAdView adView;
    final AdItem item;
    final long delay;

    AnimateImageWaitTask(final PauseAdView adView, final AdItem item, final long delay) {
        this.adView = adView;
        this.item = item;
        this.delay = delay;
    }

    @Override
    public void run() {
        try {
            long waitTimeout = AdServiceConfig.getInstance().getAnimateImageTimeout();
            // 等待动图素材下载完成，超时后继续
            adView.imageLatch.await(waitTimeout, TimeUnit.MILLISECONDS);
        }catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The path is checked the same way whether the wait ended by countdown, timeout or
        // interrupt. A null or empty path after the wait sends error code 10006 to the default
        // display.
        if (TextUtils.isEmpty(item.getAnimateImagePath())) {
            AdLogger.d("animate image download failure");
            adView.showDefaultOnError(item, 10006);
        } else {
            AdLogger.d("animate image downloaded");
            adView.showDynamicView(item, delay);
        }
    }
}
