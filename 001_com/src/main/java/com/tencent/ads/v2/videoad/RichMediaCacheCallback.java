/*
 * Continues loading a rich media ad once its cached index file lookup ends. Both outcomes first
 * send message 1102 to the UI handler. A found file is loaded as rich media, with a report event
 * when the ad's link carries an addata value; a missing file either skips the current ad item or
 * loads the fallback path, depending on the flag given at construction.
 */
package com.tencent.ads.v2.videoad;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.utility.RichMediaCache;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdViewOld;
import com.tencent.tads.report.SplashReporter;

class RichMediaCacheCallback implements RichMediaCache.IndexFileCallback {

    final VideoAdView adView;
    final AdItem adItem;
    final boolean autoStart;
    final boolean skipOnFailure;
    final String fallbackPath;

    RichMediaCacheCallback(VideoAdView adView, AdItem adItem, boolean autoStart, boolean skipOnFailure, String fallbackPath) {
        this.adView = adView;
        this.adItem = adItem;
        this.autoStart = autoStart;
        this.skipOnFailure = skipOnFailure;
        this.fallbackPath = fallbackPath;
    }

    @Override
    public void onIndexFound(String filePath) {
        AdLogger.debug("VideoAdView", "fetch index path: " + filePath);

        if (adView.currentAdIndex == 0) {
            // Only the first ad item's pending flag is cleared; later items leave it untouched.
            adView.isFirstAdPending = false;
        }

        adView.uiHandler.sendEmptyMessage(1102);
        AdLogger.debug("VideoAdView", "generate path succeed, showMraidAdView");

        adView.subType = AdViewOld.SubType.richmedia;

        // 打点
        String addata = adItem.getRichMediaLink();
        if (!TextUtils.isEmpty(addata) && !TextUtils.isEmpty(Utils.getValueFromLink(addata, "addata"))) {
            adView.setRichMediaState(false);

            String displayId = "";
            // displayid is 1 for ad type 1 and 2 for ad type 3; any other type reports an empty
            // id.
            if (adView.adType == 1) {
                displayId = String.valueOf(1);
            } else if (adView.adType == 3) {
                displayId = String.valueOf(2);
            }
            SplashReporter.getInstance2().fillDp3(21051,
                    new String[] {"displayid"},
                    new String[] {displayId});
        }
        adView.loadRichMedia(filePath, adView.getRichMediaParams(), adView, null);
    }

    @Override
    public void onIndexNotFound() {
        adView.uiHandler.sendEmptyMessage(1102);
        AdLogger.debug("VideoAdView", "isSkipCurRichMedia: " + skipOnFailure);
        // skipOnFailure decides whether a missing index drops this item or still shows rich media
        // from fallbackPath.
        if (skipOnFailure) {
            AdLogger.debug("VideoAdView", "fetch index failed, skip current ad item");
            adView.skipCurRichMedia();
        } else {
            AdLogger.debug("VideoAdView", "generate path failed, showMraidAdView");
            adView.loadRichMedia(fallbackPath, adView.getRichMediaParams(), adView, null);
        }
    }
}
