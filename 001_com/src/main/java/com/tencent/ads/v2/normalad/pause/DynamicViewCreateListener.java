/*
 * Receives the result of building a dynamic ad view for the pause ad and either installs that view
 * or falls back to the default display. Both outcomes lock on the PauseAdView and check isClosed
 * first, so a callback that arrives after the ad was closed does nothing.
 */
package com.tencent.ads.v2.normalad.pause;

import android.view.View;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdItem;
import com.tencent.tads.dynamic.common.DynamicAdCreateListener;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;

class DynamicViewCreateListener implements DynamicAdCreateListener {
    final PauseAdView adView;
    final AdItem item;

    DynamicViewCreateListener(PauseAdView adView, AdItem item) {
        this.adView = adView;
        this.item = item;
    }

    @Override
    public void onDynamicViewCreateSuccess(int type, final View dynamicView) {
        // Attaching touches views, so the work is posted to the UI thread instead of running on
        // the callback's thread.
        AdTaskMgr.runOnUIThread(() -> showDynamicView(dynamicView));
    }

    @Override
    public void onDynamicViewCreateFailed(int type) {
        synchronized (adView) {
            if (adView.isClosed()) {
                AdLogger.d("showDynamic failure, and pause ad is closed");
                return;
            }
            AdLogger.d("showDefaultWhenDynamicError errorCode:" + type);
            // The failure type is passed straight through as the error code. Unlike success, this
            // runs on the callback's own thread.
            adView.showDefaultOnError(item, type);
        }
    }

    private void showDynamicView(View dynamicView) {
        synchronized (adView) {
            if (!adView.isClosed()) {
                // The view is stored on the pause view, attached and reported as shown before the
                // JS startPlayVideo function is called on it.
                adView.dynamicView = dynamicView;
                AdLogger.i("PauseAdView", "onDynamicViewCreateSuccess:" + dynamicView);
                adView.attachDynamicView();
                adView.onAdShown();
                DynamicViewUtils.callJsFunction(dynamicView, "startPlayVideo");
            } else {
                AdLogger.w("PauseAdView", "showDynamic success, but pause ad is closed");
            }
        }
    }

}
