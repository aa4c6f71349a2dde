/*
 * Supplies the dynamic video ad manager with the request, response, bridge, reporter and parent
 * view it needs. Apart from the request fixed at construction, each getter reads the owning
 * VideoAdView's current field on every call, so later changes to the view's response or layout are
 * seen.
 */
package com.tencent.ads.v2.videoad;

import android.view.ViewGroup;

import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.AdRequest;
import com.tencent.tads.dynamic.common.DynamicAdCreateListener;
import com.tencent.tads.dynamic.videoad.DynamicVideoAdManager;
import com.tencent.tads.dynamic.videoad.DynamicVideoAdMethodHandler;
import com.tencent.tads.dynamic.videoad.DynamicVideoAdReporter;

class AdParamsProvider implements DynamicVideoAdManager.AdParamsFetcher {

    final VideoAdView adView;
    final AdRequest adRequest;

    AdParamsProvider(VideoAdView adView, AdRequest adRequest) {
        this.adView = adView;
        this.adRequest = adRequest;
    }

    @Override
    public AdRequest getAdRequest() {
        return adRequest;
    }

    @Override
    public AdResponse getAdResponse() {
        return adView.adResponse;
    }

    @Override
    public DynamicVideoAdManager.MethodBridge getMethodBridge() {
        return adView.getMethodBridge();
    }

    @Override
    public DynamicVideoAdMethodHandler getMethodHandler() {
        // A fresh handler is built on each call, bound to the same ad view.
        return new DynamicVideoAdMethodHandler(adView);
    }

    @Override
    public DynamicVideoAdReporter getDynamicVideoAdReporter() {
        return adView.dynamicReporter;
    }

    @Override
    public ViewGroup getParentView() {
        return adView.parentLayout;
    }

    @Override
    public DynamicAdCreateListener getDynamicAdCreateListener() {
        // Each call returns a new callback holding this provider, which is how the callback
        // reaches the ad view when a dynamic view is created or fails.
        return new DynamicAdCreateCallback(this);
    }
}
