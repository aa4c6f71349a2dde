/*
 * Bridge from dynamic ad code into the ad view: native info requests add the normal ad layout, and
 * the report id is the view's uuid.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.tads.dynamic.videoad.DynamicVideoAdManager;

class MethodBridgeImpl implements DynamicVideoAdManager.MethodBridge {

    final VideoAdView adView;

    MethodBridgeImpl(VideoAdView adView) {
        this.adView = adView;
    }

    @Override
    public void showNativeAdInfoViewsIfCan() {
        adView.addNormalAdOnce();
    }

    @Override
    public String getDynamicReportId() {
        return adView.uuid;
    }
}
