/*
 * Supplies a DynamicThlsAd with the ad item JSON chosen by DynamicThlsAdListener, a method
 * handler, and the parent view, which is read through the listener's frame ad manager each time it
 * is asked for.
 */
package com.tencent.ads.v2.normalad.thls;

import android.view.ViewGroup;

import com.tencent.tads.dynamic.thls.DynamicThlsAd;
import com.tencent.tads.dynamic.thls.DynamicThlsAdMethodHandler;

import org.json.JSONObject;

class AdParamsFetcherImpl implements DynamicThlsAd.AdParamsFetcher {

    final JSONObject adItem;

    final DynamicThlsAdListener owner;

    AdParamsFetcherImpl(DynamicThlsAdListener owner, JSONObject adItem) {
        this.owner = owner;
        this.adItem = adItem;
    }

    @Override
    public JSONObject getAdItem() {
        return adItem;
    }

    @Override
    public DynamicThlsAdMethodHandler getMethodHandler() {
        // A new handler is built on every call, so callers never share one instance.
        return new DynamicThlsAdMethodHandler();
    }

    @Override
    public ViewGroup getParentView() {
        return owner.frameAdManager.getFrameAdViewGroup();
    }
}
