/*
 * Fallback for a rich-media pause ad that has not been pinged by the time this runs. It reveals
 * the static pause image, turns on exposure reporting, pings the first ad item and reports the
 * timeout. If the view's pinged flag is already set, or there is no pause image view, nothing
 * happens.
 */
package com.tencent.ads.v2.normalad.pause;

import android.view.View;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdReporter;

class RichMediaTimeoutTask implements Runnable {
    final PauseAdView pauseAdView;

    RichMediaTimeoutTask(final PauseAdView pauseAdView) {
        this.pauseAdView = pauseAdView;
    }

    @Override
    public void run() {
        if (!pauseAdView.pinged) {
            AdLogger.w("PauseAdView", "rich media timeout, remove rich view");
            if (null != pauseAdView.pauseImageView) {
                pauseAdView.pauseImageView.setVisibility(View.VISIBLE);
                pauseAdView.setExpoEventReportState(true);
                // The ping needs an ad listener but the timeout report below does not, so with no
                // listener only the report is sent.
                if (pauseAdView.getAdListener() != null && pauseAdView.adResponse != null && pauseAdView.adResponse.getAdItems() != null && pauseAdView.adResponse.getAdItems().length > 0) {
                    AdItem adItem = pauseAdView.adResponse.getAdItems()[0];
                    pauseAdView.pingAdItem(adItem);
                }

                if (pauseAdView.adResponse != null && pauseAdView.adResponse.getAdItems() != null && pauseAdView.adResponse.getAdItems().length > 0) {
                    AdReporter.reportRichMediaTimeout(pauseAdView.adResponse.getAdItems()[0].getAid() + "", "");
                }
            }
        }
    }
}
